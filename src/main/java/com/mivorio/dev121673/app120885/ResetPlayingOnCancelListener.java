/*
 * Sets Radio751.showingTrackInfo to false when the dialog it is attached to is cancelled, matching
 * ResetPlayingOnClickListener, which clears the same flag on a button click.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * OnCancelListener to reset the "showing track info" flag.
 */
final class ResetPlayingOnCancelListener implements DialogInterface.OnCancelListener
{
    final Radio751    activity;

    ResetPlayingOnCancelListener(Radio751 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog)
    {
        activity.showingTrackInfo = false;
    }
}
