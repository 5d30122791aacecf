/*
 * Each run flips the current-time view between visible and invisible, using trackInfoShown as the
 * toggle, so posting it repeatedly makes the time blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable8 implements Runnable
{
    final Radio732 radio;
    
    BlinkRunnable8(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void run()
    {
        if(radio.currentTimeView != null)
        {
            if(radio.trackInfoShown)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            radio.trackInfoShown = !radio.trackInfoShown;
        }
    }
}
