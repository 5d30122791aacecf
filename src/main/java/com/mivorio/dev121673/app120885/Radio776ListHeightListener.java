/*
 * A one-shot layout listener that divides the list's measured height by the theme's preferred row
 * height. It adds an ad footer when the playlist has more than five items and at least two more
 * than the rows that fit.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio776ListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio776 radio;

    Radio776ListHeightListener(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void onGlobalLayout() {
        // Do a first-pass test to see how many items will fit into the list.

        DisplayMetrics metrics = new DisplayMetrics();

        // The listener is removed only inside this check, so until a playlist is set it runs on
        // every layout pass.
        if(radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            TypedValue typedValue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);

            int height = (int)typedValue.getDimension(metrics);
            if(height > 0) {
                // For example, a 600 px list with 48 px rows gives 12 by integer division, so the
                // footer needs 14 or more items.
                int expectedItems = radio.getListView().getMeasuredHeight() / height;
                if(radio.playlist.size() > 5 && radio.playlist.size() > expectedItems + 1) {
                    radio.addAdFooter();
                }
            }

            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
