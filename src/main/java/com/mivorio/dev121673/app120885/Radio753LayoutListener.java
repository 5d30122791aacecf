/*
 * Waits for a layout pass that has a playlist, then estimates how many rows fit in the list. It
 * asks the screen to update its anchor height only when the playlist needs real scrolling. The
 * listener unregisters itself after that one pass.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewTreeObserver;

final class Radio753LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  Radio753LayoutListener(Radio753 r)
  {
    this.radio = r;
  }


  final Radio753 radio;


  @Override
  public final void onGlobalLayout()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    // With no playlist yet, the listener stays registered and tries again on the next layout pass.
    if (this.radio.playlist != null)
    {
      Display display = this.radio.getWindowManager().getDefaultDisplay();
      display.getMetrics(metrics);

      TypedValue typedvalue = new TypedValue();
      this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedvalue, true);
      // listPreferredItemHeight is resolved to pixels through the display metrics. A height of
      // zero skips the estimate, which avoids a division by zero.
      int iItemHeight = (int)typedvalue.getDimension(metrics);
      if (iItemHeight > 0)
      {
        // For example, a 480 px list with 64 px rows gives 7 visible rows (480 / 64 = 7.5, rounded
        // down). The playlist then needs at least 9 items, which is also more than 5, to trigger
        // the update.
        int iVisibleItems = this.radio.getListView().getMeasuredHeight() / iItemHeight;

        //the amount of scrolling required is at least more than one scroll page
        if (this.radio.playlist.size() > 5 && this.radio.playlist.size() > (iVisibleItems + 1))
        {
          this.radio.updateAnchorHeight();
        }
      }
      this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
