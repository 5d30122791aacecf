/*
 * After the list has been laid out, decides whether Radio756 adds its footer view. It resolves the
 * theme's preferred list item height to pixels and divides the list's measured height by it to
 * count the visible rows. It then compares the playlist size with that count.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutMeasurer implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio756 radio;
    
    LayoutMeasurer(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        // With no playlist the listener is not removed, so it tries again on the next layout pass.
        if ( radio.playlist != null ) {
            radio.getWindowManager().getDefaultDisplay().getMetrics( metrics );
            TypedValue value = new TypedValue();
            radio.getTheme().resolveAttribute( android.R.attr.listPreferredItemHeight, value, true );
            int height = (int) value.getDimension( metrics );
            // A row height of zero or less skips the division and the footer check, but the
            // listener is still removed below.
            if ( height > 0 ) {
                int temp = radio.getListView().getMeasuredHeight();
                // Rows that fit: a 500 px list with 64 px rows gives 7, so addFooterView needs more
                // than 8 items, and always more than 5.
                int height2 = temp / height;
                if ( radio.playlist.size() > 5 && radio.playlist.size() > ( height2 + 1 ) ) {
                    radio.addFooterView();
                }
            }
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener( this );
        }
    }
}
