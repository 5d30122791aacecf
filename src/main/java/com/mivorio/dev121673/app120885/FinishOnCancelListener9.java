package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for requesting that the activity be finished
 */
final class FinishOnCancelListener9 implements DialogInterface.OnCancelListener
{
    final Radio751    activity;

    FinishOnCancelListener9(Radio751 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Called when the dialog has been cancelled.
     * 
     * @param dialog
     *            The dialog that was canceled will be passed into the method.
     */
    public final void onCancel(DialogInterface dialog)
    {
        // Both cancel requests are made before finish(), so the activity closes only after load
        // and expand have each been told to stop.
        activity.cancelPlaylistLoad();
        activity.cancelPlaylistExpand();
        activity.finish();
    }
}
