/*
 * Adds a footer ad after layout, but only when the playlist has more than five items and more
 * items than fit on screen. Row height comes from the theme's listPreferredItemHeight. After one
 * check the listener removes itself. While the playlist is null it stays registered and tries
 * again on the next layout.
 */
package com.mivorio.dev121673.app120885;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio758LayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener {
    final Radio758 radio;

    Radio758LayoutListener(Radio758 radio1) {
        this.radio = radio1;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if(radio.playlist != null)
        {
            radio.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            TypedValue typedvalue = new TypedValue();
            Resources.Theme theme = radio.getTheme();
            theme.resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalue, true);
            int i = (int)typedvalue.getDimension(displaymetrics);
            if(i > 0)
            {
                int j = radio.getListView().getMeasuredHeight();
                // Example: an 800px list with 96px rows gives 800/96+1 = 9 visible rows, so 12
                // items add the footer and 9 do not.
                int k = j / i + 1;
                int l = radio.playlist.size();
                if(l > 5 && l > k)
                    radio.addFooterAd();
            }
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
