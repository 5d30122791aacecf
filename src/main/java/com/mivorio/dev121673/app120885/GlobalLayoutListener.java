/*
 * After a layout pass, measures how many list rows fit, using the list view's measured height
 * divided by the theme's preferred item height. It expands the playlist only when there are more
 * than five items and more than one beyond the rows that fit. It then unregisters itself, so it
 * acts only once. While the playlist is null it stays registered.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class GlobalLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final Radio771 radio;

  GlobalLayoutListener(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onGlobalLayout() {
    DisplayMetrics metrics = new DisplayMetrics();

    if (this.radio.playlist != null) {
      this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);

      TypedValue value = new TypedValue();
      this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
      int itemHeight = (int)value.getDimension(metrics);

      if (itemHeight > 0) {
        int visibleItems = this.radio.getListView().getMeasuredHeight() / itemHeight;

        // For example, a 480 px list with 48 px rows fits 10 rows, so 12 items expand and 11 do
        // not.
        if ((this.radio.playlist.size() > 5) && 
          (this.radio.playlist.size() > visibleItems + 1))
        {
          Radio771.expandPlaylist(this.radio);
        }
      }

      this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
