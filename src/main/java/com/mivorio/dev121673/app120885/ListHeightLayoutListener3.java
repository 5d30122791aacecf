/*
 * After a layout pass, estimates how many playlist rows fit in the list view and asks the activity
 * to update its list layout when the playlist has more than five items and more than fit. The
 * listener unregisters itself after its first pass with a playlist loaded, so the measurement
 * happens once.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListHeightLayoutListener3 implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Radio741 radio;

    ListHeightLayoutListener3(Radio741 radio) {
        this.radio = radio;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue value = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
            // Example: a 64-pixel row in a 500-pixel list gives 500/64 + 1 = 8 rows showing, so a
            // 10-item playlist triggers updateListLayout.
            int dims = (int)value.getDimension(metrics);
            // A zero row height would divide by zero, so the estimate is skipped.
            if (dims > 0) {
                int showing = (radio.getListView().getMeasuredHeight() / dims) + 1;
                if (radio.playlist.size() > 5 && radio.playlist.size() > showing) {
                    radio.updateListLayout();
                }
            }

            // Removal sits inside the playlist check, so the listener keeps firing until a
            // playlist exists.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
