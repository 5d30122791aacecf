/*
 * Scrolls the given ScrollView to radio.trackInfoScrollY, read when the runnable runs rather than
 * when it is built, with the horizontal offset fixed at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable
{
    final ScrollView scrollView;
    final Radio732 radio;
    
    ScrollRunnable3(final Radio732 radio, final ScrollView scrollView)
    {
        this.radio = radio;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
