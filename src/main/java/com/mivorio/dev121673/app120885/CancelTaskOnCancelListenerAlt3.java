package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for canceling download of online audio info.
 */
final class CancelTaskOnCancelListenerAlt3 implements DialogInterface.OnCancelListener
{
    final Radio753    activity;

    CancelTaskOnCancelListenerAlt3(Radio753 activity)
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
        // Without a trackInfoLoader nothing happens, and dialog 3 is not removed here.
        if (activity.trackInfoLoader != null)
        {
            // With true, AsyncTask may interrupt the worker thread if the loader is already
            // running.
            activity.trackInfoLoader.cancel(true);
            Radio753.updateDialogSize(activity);
            Radio753.cancelProgress(activity);
            activity.removeDialog(3);
        }
    }
}
