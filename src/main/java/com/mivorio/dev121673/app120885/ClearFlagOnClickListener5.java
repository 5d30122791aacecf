package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Listener for resetting "showing track info" flag when a dialog button is clicked.
 */
final class ClearFlagOnClickListener5 implements DialogInterface.OnClickListener
{
    final Radio752    activity;

    ClearFlagOnClickListener5(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Every button clears the flag, and which is ignored.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.showingTrackInfo = false;
    }    
}
