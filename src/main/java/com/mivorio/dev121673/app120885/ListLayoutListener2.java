/*
 * One-time layout check that expands the Radio768 playlist when it holds more items than the list
 * view can show at the theme's preferred row height.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Radio768 radio;

    ListLayoutListener2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue tv = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
            int listPreferredItemHeight = (int) tv.getDimension(metrics);
            if (listPreferredItemHeight > 0) {
                // Counts the rows that fit, using integer division. Example: a 480 px list with 64
                // px rows gives 7, so a playlist of 9 items (more than 5 and more than 8) is
                // expanded.
                int items = radio.getListView().getMeasuredHeight() / listPreferredItemHeight;
                if (radio.playlist.size() > 5 && radio.playlist.size() > items + 1) {
                    Radio768.expandPlaylist(radio);
                }
            }
            // The listener is removed only once a playlist exists, so the check repeats on later
            // layouts until there is one.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
