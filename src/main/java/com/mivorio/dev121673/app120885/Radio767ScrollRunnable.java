/*
 * Scrolls the track-info scroll view back to the saved vertical offset trackInfoScrollY, at
 * horizontal position 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio767ScrollRunnable
    implements Runnable
{
    final Radio767 radio;
    final ScrollView scrollView;

    Radio767ScrollRunnable(Radio767 radio, ScrollView scrollview)
    {
        this.radio = radio;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
