/*
 * Once the list is laid out, calls addAdFooter on Radio745 when the playlist has more than five
 * items and more than one item beyond the full rows that fit at the theme's
 * listPreferredItemHeight. The listener unregisters after its first pass that has a non-null
 * playlist and keeps retrying until then.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;

final class PlaylistLayoutListener
        implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    PlaylistLayoutListener(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (activity.playlist != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            int standardRowHeight = (int) typedValue.getDimension(displayMetrics);
            if (standardRowHeight > 0) {
                // Example: 800 px of list at 48 px per row gives 16 full rows, so addAdFooter runs
                // only for 18 or more items.
                int fullRowCountVisible = activity.getListView().getMeasuredHeight() / standardRowHeight;
                if (activity.playlist.size() > 5 && activity.playlist.size() > 1 + fullRowCountVisible) {
                    activity.addAdFooter();
                }
            }
            activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    final Radio745 activity;
}
