/*
 * On cancel, if a track-info task exists, cancels it with interruption, clears the task reference,
 * resets the info fields and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelRefreshListener implements DialogInterface.OnCancelListener
{
    final Radio732 radio;
    
    CancelRefreshListener(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        if(radio.trackInfoTask != null)
        {
            radio.trackInfoTask.cancel(true);
            radio.clearTrackInfoTask();
            radio.resetTrackInfo();
            radio.removeDialog(3);
        }
    }
}
