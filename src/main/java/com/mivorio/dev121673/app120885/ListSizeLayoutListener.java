/*
 * Runs on a global layout pass and counts how many preferred-height rows fit in the list.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * One-shot layout check that calls addFooterAd when the playlist holds more rows than the list can
 * show.
 */
final class ListSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final Radio731 radio;
    
    ListSizeLayoutListener(final Radio731 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onGlobalLayout()
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        if(radio.playlist != null)
        {
            radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            final TypedValue typedValue = new TypedValue();
            radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            
            // Determine scrolling behavior.
            final int rowHeight = (int)typedValue.getDimension(metrics);
            // The theme's listPreferredItemHeight is converted to pixels and truncated by the
            // cast; a zero height skips the check, which avoids dividing by zero.
            if(rowHeight > 0)
            {
                // Calculate visible rows.
                int visibleRows = radio.getListView().getMeasuredHeight();
                visibleRows /= rowHeight;
                
                if(radio.playlist.size() > 5)
                {
                    // Example: a 480 px list with 64 px rows fits 7 rows, so a 9-item playlist,
                    // being more than 8, gets the footer, while an 8-item one does not.
                    if(radio.playlist.size() > visibleRows + 1)
                        radio.addFooterAd();
                }
            }

            // The listener is removed only when a playlist exists; with a null playlist it stays
            // registered and checks again on the next layout.
            radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
