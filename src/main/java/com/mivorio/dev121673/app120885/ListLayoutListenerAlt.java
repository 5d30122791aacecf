/*
 * Runs on each global layout until the activity has a playlist. It then counts how many rows of
 * the theme's preferred item height fit in the list's measured height. It calls addFooterView when
 * the playlist exceeds that by more than one row and has over five items, and then removes itself
 * so the check happens once.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListenerAlt
implements ViewTreeObserver.OnGlobalLayoutListener {
   final Radio779 radio;

   ListLayoutListenerAlt(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void onGlobalLayout() {
      DisplayMetrics metrics = new DisplayMetrics();
      if(this.radio.playlist != null) {
         this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
         TypedValue value = new TypedValue();
         this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
         float dimension = value.getDimension(metrics);
         // The float height is truncated. Below one pixel it becomes 0, and the division below is
         // skipped.
         int itemHeight = (int)dimension;
         if(itemHeight > 0) {
            // expand when the playlist has more items than fit on screen
            int visibleItems = this.radio.getListView().getMeasuredHeight() / itemHeight;
            // For example, height 600 and item height 72 give 8 rows, so a playlist needs at least
            // 10 items for a footer.
            if(this.radio.playlist.size() > 5 && this.radio.playlist.size() > visibleItems + 1) {
               this.radio.addFooterView();
            }
         }

         this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
   }
}
