package com.mivorio.dev121673.app120885;

import android.content.res.Resources.Theme;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener6 implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio733 radio;

    ListLayoutListener6(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onGlobalLayout() {
        final DisplayMetrics metrics = new DisplayMetrics();

        // Without a playlist the listener stays registered and checks again on the next layout.
        // With one, it runs once and then removes itself.
        if (radio.playlist != null) {
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Determine the height of a single item for the supplied display metrics
            final TypedValue tv = new TypedValue();
            final Theme theme = radio.getTheme();
            theme.resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
            // The theme's listPreferredItemHeight, converted to pixels for this display.
            final int h = (int) tv.getDimension(metrics);

            // A zero height is skipped to avoid dividing by zero. The fit count is bumped by one:
            // a 480 px list with 64 px rows fits 7, raised to 8, so 9 or more items enable
            // long-list scrolling.
            if (h > 0) {
                // Determine how many items can be displayed
                int items = radio.getListView().getMeasuredHeight() / h;

                // If the playlist has more than five items and more than fit on screen
                if (radio.playlist.size() > 5 && radio.playlist.size() > ++items)
                    radio.addAdFooter();
            }

            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
