/*
 * Runs once after layout, and shows the title when the playlist is too long to fit in the list
 * view.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListHeightLayoutListener4 implements ViewTreeObserver.OnGlobalLayoutListener {
  final Radio755 activity;

  ListHeightLayoutListener4(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onGlobalLayout() {
    DisplayMetrics dm = new DisplayMetrics();
    if (activity.playlist != null) {
      // The display metrics are needed to turn the theme's item-height dimension into pixels.
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      TypedValue val = new TypedValue();
      activity.getTheme().resolveAttribute(
          android.R.attr.listPreferredItemHeight, val, true);
      int height = (int) val.getDimension(dm);
      // Guards the division below against a zero or unresolved item height.
      if (height > 0) {
        // For example, a list 800 px tall with 64 px rows gives 12 rows. A playlist of 14 exceeds
        // both 5 and 13, so the title is shown.
        int itemCount = activity.getListView().getMeasuredHeight() / height;

        // More than five items and more than one beyond what fits on screen.
        if (activity.playlist.size() > 5 && activity.playlist.size() > itemCount + 1) {
          activity.showTitle();
        }
      }

      // The listener is only removed when a playlist exists. With no playlist it stays registered
      // and runs again on the next layout.
      activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
