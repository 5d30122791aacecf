/*
 * After a layout pass, adds a footer to the Radio744 list when the attached playlist has more than
 * five items and more than one item beyond the full rows that fit. Rows are measured by the
 * theme's listPreferredItemHeight. The listener removes itself after the first pass that has a
 * playlist attached; until then it stays registered and retries on each layout.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;

final class ListHeightListener
        implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    ListHeightListener(Radio744 activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (activity.attachedPlaylist != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            int standardRowHeight = (int) typedValue.getDimension(displayMetrics);
            if (standardRowHeight > 0) {
                // Example: a 480 px list with 64 px rows fits 7 full rows, so a footer needs at
                // least 9 items.
                int fullRowCountVisible = activity.getListView().getMeasuredHeight() / standardRowHeight;
                if (activity.attachedPlaylist.size() > 5 && activity.attachedPlaylist.size() > 1 + fullRowCountVisible) {
                    activity.addFooter();
                }
            }
            activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    final Radio744 activity;
}
