package com.mivorio.dev121673.app120885;

final class Radio767BlinkRunnable
    implements Runnable
{
    final Radio767 radio;

    Radio767BlinkRunnable(Radio767 radio)
    {
        this.radio = radio;
    }

    /**
     * Each run flips timeCurrentView between visible (0) and invisible (4), with downloadEnabled
     * as the toggle. It does not reschedule itself.
     */
    public final void run()
    {
        if(radio.timeCurrentView != null)
        {
            if(radio.downloadEnabled)
                radio.timeCurrentView.setVisibility(0);
            else
                radio.timeCurrentView.setVisibility(4);
            radio.downloadEnabled = !radio.downloadEnabled;
        }
    }
}
