package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

/**
 * Runnable that scrolls the track info view back to the saved position.
 */
final class ScrollToPositionRunnable10 implements Runnable
{
    private final ScrollView scrollView;
    final Radio752    activity;

    ScrollToPositionRunnable10(Radio752 activity, ScrollView scrollView)
    {
        super();
        this.activity = activity;
        this.scrollView = scrollView;
    }

    /**
     * Restores only the vertical offset. The horizontal scroll is always set to 0.
     */
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
