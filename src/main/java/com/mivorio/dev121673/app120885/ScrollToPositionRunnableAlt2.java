package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

/**
 * Runnable that scrolls the track info view back to the saved position.
 */
final class ScrollToPositionRunnableAlt2 implements Runnable
{
    private final ScrollView scrollView;
    final Radio753    activity;

    ScrollToPositionRunnableAlt2(Radio753 activity, ScrollView scrollView)
    {
        super();
        this.activity = activity;
        this.scrollView = scrollView;
    }

    /**
     * Only the vertical offset is restored. The horizontal scroll is always set to 0.
     */
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
