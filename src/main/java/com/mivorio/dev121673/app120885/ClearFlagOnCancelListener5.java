package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for resetting "showing track info" flag when dialog is canceled.
 */
final class ClearFlagOnCancelListener5 implements DialogInterface.OnCancelListener
{
    final Radio752    activity;

    ClearFlagOnCancelListener5(Radio752 activity)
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
        activity.showingTrackInfo = false;
    }
}
