/*
 * Once the Radio765 list has a playlist, decides whether to expand it by comparing the playlist
 * size with the number of rows of the theme's preferred height that fit. After that first check it
 * unregisters itself. While playlist is null it stays registered and checks again on later
 * layouts.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio765 radio;

    ListLayoutListener(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if(radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            TypedValue typedvalue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalue, true);
            int i = (int)typedvalue.getDimension(displaymetrics);
            // A zero row height would divide by zero below, so expansion is skipped in that case.
            if(i > 0) {
                // Expand when the playlist holds more rows than fit on screen
                int j = radio.getListView().getMeasuredHeight() / i + 1;
                // Both limits must hold. For example, an 800 px list with 64 px rows gives
                // 800/64+1 = 13, so 14 items expand but 6 to 13 do not; 5 or fewer never expand.
                if(radio.playlist.size() > 5 && radio.playlist.size() > j)
                    radio.expandPlaylist();
            }
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
