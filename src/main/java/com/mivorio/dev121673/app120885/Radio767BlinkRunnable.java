/*
 * Each run toggles the elapsed-time view between visible and invisible, using downloadEnabled as
 * the blink phase.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio767BlinkRunnable
    implements Runnable
{
    final Radio767 radio;

    Radio767BlinkRunnable(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void run()
    {
        if(radio.timeCurrentView != null)
        {
            if(radio.downloadEnabled)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            // The flag flips after the visibility is applied, so the next run shows the opposite
            // state; with no view, the flag is left unchanged.
            radio.downloadEnabled = !radio.downloadEnabled;
        }
    }
}
