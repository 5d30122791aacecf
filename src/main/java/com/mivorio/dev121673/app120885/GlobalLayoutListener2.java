package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Layout listener that runs once the list view has been laid out and compares the playlist size with the visible rows.
 */
final class GlobalLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener
{
    final Radio752    activity;

    GlobalLayoutListener2(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onGlobalLayout()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity.playlist != null)
        {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            // Preferred row height in pixels, read from the theme.
            int cellsavailable = (int) typedValue.getDimension(metrics);
            // A zero or negative row height is skipped, which avoids dividing by zero.
            if (cellsavailable > 0)
            {
                cellsavailable = activity.getListView().getMeasuredHeight() / cellsavailable;
                // Example: a 480 px list with 64 px rows gives 7, plus 1 gives 8. A playlist of 9
                // or more items then triggers addAdFooter.
                if (activity.playlist.size() > 5 && activity.playlist.size() > ++cellsavailable)
                    activity.addAdFooter();
            }
            // Removed after the first pass with a playlist. With a null playlist the listener
            // stays registered and runs again.
            activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
