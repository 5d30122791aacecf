/*
 * After a layout pass, checks whether the playlist overflows the visible list and, if so, adds the
 * ad footer.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio769ListSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Radio769 radio;

    Radio769ListSizeListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        if (radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(dm);
            TypedValue tv = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
            // Row height in pixels, resolved from the theme's listPreferredItemHeight; a zero
            // result skips the check.
            int heightInDip = (int) tv.getDimension(dm);
            if (heightInDip > 0) {
                // Number of whole rows that fit: a 640 px list with 64 px rows gives 10, so the
                // footer needs more than 11 items and more than 5.
                int heightInPx = radio.getListView().getMeasuredHeight() / heightInDip;
                if (radio.playlist.size() > 5) {
                    if (radio.playlist.size() > (heightInPx + 1)) {
                        radio.addAdFooter();
                    }
                }
            }
            // Removal happens only once a playlist exists, so the listener keeps firing on every
            // layout until then.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
