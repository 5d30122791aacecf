/*
 * Each run flips Radio752's current time view between visible and invisible, using playbackEnabled
 * as the toggle, so repeated runs make the text blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

/**
 * Toggle visibility of the time view text.
 */
final class ToggleVisibilityRunnable2 implements Runnable
{
    final Radio752    activity;

    ToggleVisibilityRunnable2(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    public final void run()
    {
        if (activity.currentTimeView != null)
        {
            if (activity.playbackEnabled)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            // The flag is inverted after use, so true shows the text now and hides it on the next
            // run; nothing changes while currentTimeView is null.
            activity.playbackEnabled = !activity.playbackEnabled;
        }
    }
}
