/*
 * After a layout pass, estimates how many playlist rows fit on screen and shows the scroll-to-top
 * control when the playlist is clearly longer than that. The listener then removes itself.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio767LayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{
    final Radio767 radio;

    Radio767LayoutListener(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void onGlobalLayout()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        if(radio.playlist != null)
        {
            radio.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            TypedValue typedvalue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalue, true);
            // Converts the theme's listPreferredItemHeight into pixels for this display.
            int i = (int)typedvalue.getDimension(displaymetrics);
            // A zero or negative row height skips the check, which also avoids dividing by zero.
            if(i > 0)
            {
                int j = radio.getListView().getMeasuredHeight() / i;
                // Example: a 600 px list with 64 px rows gives j = 9, so a playlist of 11 or more
                // items shows the control.
                if(radio.playlist.size() > 5 && radio.playlist.size() > j + 1)
                    radio.showScrollToTop();
            }
            // Removal happens only when a playlist exists; with a null playlist, the listener
            // stays registered and tries again on the next layout.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
