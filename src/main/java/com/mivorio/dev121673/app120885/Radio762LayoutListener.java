/*
 * Runs once on layout and shows a footer on the Radio762 list when the playlist holds more entries
 * than fit on screen.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio762LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    Radio762LayoutListener(Radio762 activity) {
        this.owner = activity;
    }

    public final void onGlobalLayout() {
        DisplayMetrics metrics;
        TypedValue typedValue;
        int itemHeight;

        metrics = new DisplayMetrics();
        if (this.owner.playlist == null)
            return;

        this.owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        typedValue = new TypedValue();
        this.owner.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        // The row height comes from the theme's listPreferredItemHeight converted to pixels. If it
        // is zero, the footer check is skipped so nothing is divided by zero.
        itemHeight = (int) typedValue.getDimension(metrics);
        if (itemHeight > 0) {
            int visibleItems = this.owner.getListView().getMeasuredHeight() / itemHeight;
            // Example: an 800 px list with 96 px rows fits 8 rows, so 10 or more entries show the
            // footer. Five or fewer entries never do, however short the list is.
            if (this.owner.playlist.size() > 5 && this.owner.playlist.size() > visibleItems + 1)
                this.owner.showFooter();
        }
        // Removing the listener after the first measured pass keeps the footer from being shown
        // again. A null playlist returns early, before this point, so the listener remains
        // registered for a later pass.
        this.owner.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    final Radio762 owner;
}
