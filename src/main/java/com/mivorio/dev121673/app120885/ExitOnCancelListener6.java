package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for exiting early.
 */
final class ExitOnCancelListener6 implements DialogInterface.OnCancelListener
{
    final Radio752    activity;

    ExitOnCancelListener6(Radio752 activity)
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
        // The loader and expander are both stopped before finish(), in that order.
        activity.stopPlaylistLoader();
        activity.stopPlaylistExpander();
        activity.finish();
    }
}
