/*
 * Decides once, after layout, whether the playlist has more items than the list area shows, and
 * asks the activity to expand it if so. Visible rows are estimated by dividing the list view's
 * measured height by the theme's preferred item height, converted to pixels for the current
 * display.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Radio729 radio;

    LayoutSizeListener(Radio729 r) {
        radio = r;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            TypedValue typedValue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            int listItemHeight = (int) typedValue.getDimension(displayMetrics);
            if (listItemHeight > 0) {
                int visibleItems = radio.getListView().getMeasuredHeight() / listItemHeight;
                // Lists of five items or fewer never expand. One row is added for a partly shown
                // item: a 600-pixel list with 64-pixel rows fits 9, counted as 10, so a 12-item
                // list expands and a 10-item list does not.
                if (radio.playlist.size() > 5) {
                    int playlistItems = radio.playlist.size();
                    visibleItems++;
                    if (playlistItems > visibleItems) {
                        radio.expandPlaylist();
                    }
                }
            }
            // Removed only while a playlist exists, so a layout pass that comes before loading
            // leaves the listener in place to check again.
            ViewTreeObserver viewTreeObserver = radio.getListView().getViewTreeObserver();
            viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
    }
}
