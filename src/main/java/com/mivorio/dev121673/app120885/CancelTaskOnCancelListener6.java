package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for canceling download of online audio info.
 */
final class CancelTaskOnCancelListener6 implements DialogInterface.OnCancelListener
{
    final Radio752    activity;

    CancelTaskOnCancelListener6(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Called when the dialog has been cancelled - cancel downloading online audio info too.
     * 
     * @param dialog
     *            The dialog that was canceled will be passed into the method.
     */
    public final void onCancel(DialogInterface dialog)
    {
        // Without a trackInfoTask nothing happens, and dialog 3 is not removed here.
        if (activity.trackInfoTask != null)
        {
            // With true, AsyncTask may interrupt the worker thread if the task is already running.
            activity.trackInfoTask.cancel(true);
            activity.clearTrackInfoTask();
            activity.resetTrackInfo();
            activity.removeDialog(3);
        }
    }
}
