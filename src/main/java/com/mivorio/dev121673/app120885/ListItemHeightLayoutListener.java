package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/** Implement the Android ViewTreeObserver.OnGlobalLayoutListener interface. */
final class ListItemHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /** The activity that owns this listener */
    final Radio749 radio;
    
    /** Construct a new global layout listener for the given Radio749 activity. */
    ListItemHeightLayoutListener(Radio749 radio) {
        this.radio = radio;
    }
    
    /**
    * On the first layout with a playlist, calculate the number of list items
    * which can be displayed on a screen with the current resolution, add the
    * list footer if the playlist is deemed "long enough", then detach the
    * listener.
    */
    @Override
    public final void onGlobalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        // With no playlist the listener stays attached and tries again on the next layout pass.
        if (radio.playlist != null) {
            // Get preferred list item height for the device
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            TypedValue theme = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, theme, true);
            // Preferred item height in pixels from the theme. A non-positive value skips the
            // calculation, which avoids dividing by zero.
            int listItemHeight = (int) theme.getDimension(metrics);

            // Calculate number of list items which can be displayed on the current display
            if (listItemHeight > 0) {
                int listHeight = radio.getListView().getMeasuredHeight();
                // Example: a list 800 px tall with 48 px items gives 16 visible rows.
                int listItemCount = listHeight / listItemHeight;

                // If we have too many items, add the footer
                if ((radio.playlist.size() > 5) && (radio.playlist.size() > (listItemCount + 1))) {
                    // Needs more than 5 items and more than one row beyond a screenful. For 16
                    // rows that means 18 or more items.
                    radio.addFooterView();
                }
            }

            // We don't need to monitor the UI anymore.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
