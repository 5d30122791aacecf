package com.mivorio.dev121673.app120885;

import android.widget.Toast;

/**
 * Dismiss progress indicator then show a Toast indicating that track information for this item was not found.
 */
final class ToastErrorRunnable implements Runnable
{
    final Radio752    activity;

    ToastErrorRunnable(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Dialog 3 is removed first. The toast uses the activity as context and LENGTH_LONG.
     */
    public final void run()
    {
        activity.removeDialog(3);
        Toast toast = Toast.makeText(activity, "Unable to get track info for that item.", Toast.LENGTH_LONG);
        toast.show();
    }
}
