/*
 * Sets Radio751.showingTrackInfo to false whenever any dialog button is clicked, since neither the
 * dialog nor the which argument is read.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * OnClickListener to reset the "showing track info" flag.
 */
final class ResetPlayingOnClickListener implements DialogInterface.OnClickListener
{
    final Radio751    activity;

    ResetPlayingOnClickListener(Radio751 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }
}
