/*
 * Acts as a one-shot layout listener. Once the playlist exists, it estimates how many rows fit in
 * the list view and adds a footer ad when the playlist has more than 5 items and more items than
 * fit. After that check it unregisters itself.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio777LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Radio777 activity;

    Radio777LayoutListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (activity.playlist != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue typedvalue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalue, true);
            // Row height in pixels, resolved from the theme's listPreferredItemHeight; a value of
            // zero or less skips the ad check.
            int i = (int) typedvalue.getDimension(metrics);

            if (i > 0) {
                int itemVisible = activity.getListView().getMeasuredHeight() / i;
                // Rows that fit are list height divided by row height, plus one. For example, 800
                // px / 96 px gives 8, so 9, and a 10-item playlist gets the ad.
                ++itemVisible;

                if (activity.playlist.size() > 5 && activity.playlist.size() > itemVisible) {
                    activity.addFooterAd();
                }
            }

            // Removal happens only when a playlist exists, so layouts that occur before it is set
            // keep the listener for a later pass.
            activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
