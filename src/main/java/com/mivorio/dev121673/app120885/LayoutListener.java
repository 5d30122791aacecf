/*
 * After the list has been laid out, scrolls to the last item when the playlist has more than five
 * items and more items than the visible rows plus one; the listener then removes itself.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio759 radio;

    LayoutListener(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onGlobalLayout() {
        final DisplayMetrics metrics = new DisplayMetrics();
        // The removal sits inside this check, so while playlist is null the listener stays
        // registered and runs again on the next layout.
        if (this.radio.playlist != null) {
            this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            /* Get the default list item height */
            final TypedValue typedValue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            int itemHeight = (int) typedValue.getDimension(metrics);
            // A zero item height skips the division below.
            if (itemHeight > 0) {
                final int actualTextViewHeight = this.radio.getListView().getMeasuredHeight();
                final int numVisibleItems = actualTextViewHeight / itemHeight;

                /*
                 * Ensure there are already more items in the list than
                 * currently visible
                 */
                if (this.radio.playlist.size() > 5) {
                    // Example: a list measured at 800 px with 96 px rows gives 8 visible items, so
                    // 10 items (more than 9) scroll to the end, while 9 do not.
                    if (this.radio.playlist.size() > numVisibleItems + 1) {
                        Radio759.scrollToLastItem(this.radio);
                    }
                }
            }

            /* Remove this layout observer */
            this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
