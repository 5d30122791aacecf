/*
 * Runs after layout to decide whether Radio746 gets a list footer. It converts the theme's
 * preferred list row height to pixels and estimates how many rows fit in the measured list height.
 * The footer is added only for longer lists that overflow the view. The listener removes itself
 * after the first pass in which a playlist exists.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class PlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final Radio746 activity;

  PlayerLayoutListener(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  @SuppressWarnings("deprecation")
  public final void onGlobalLayout() {
    DisplayMetrics dm = new DisplayMetrics();
    // Without a playlist the listener stays registered and is tried again on the next layout pass.
    if (activity.playlist != null) {
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

      // Height of a list row in pixels
      TypedValue tv = new TypedValue();
      activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
      int rowSizePx = (int)tv.getDimension(dm);

      // This guard protects the division below, since a zero row height would throw an
      // ArithmeticException.
      if (rowSizePx > 0) {
        // Integer division rounds down. For example, a 700 px list with 96 px rows gives 7 visible
        // rows.
        int rowsVisible = activity.getListView().getMeasuredHeight() / rowSizePx;
        // Example: with 7 visible rows the footer needs at least 9 items, because the size must be
        // greater than both 5 and 8.
        if (activity.playlist.size() > 5 && activity.playlist.size() > rowsVisible + 1) {
          // Don't show header for small lists or if all items shown
          activity.addFooter();
        }
      }
      @SuppressWarnings("deprecation")
      ViewTreeObserver vto = activity.getListView().getViewTreeObserver();
      vto.removeGlobalOnLayoutListener(this);
    }
  }
}
