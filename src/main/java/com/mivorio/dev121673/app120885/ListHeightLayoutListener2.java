/*
 * A layout listener that, once the Radio774 list has been measured, adds a footer view when the
 * playlist is longer than the screen holds, then unregisters itself.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListHeightLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
   final Radio774 radio;

   ListHeightLayoutListener2(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onGlobalLayout() {
      DisplayMetrics metrics = new DisplayMetrics();
      if(this.radio.playlist != null) {
         this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
         TypedValue value = new TypedValue();
         this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
         // Resolves the theme's preferred list item height into pixels for this display; a zero
         // result skips the footer check so there is no division by zero.
         int itemHeight = (int)value.getDimension(metrics);
         if(itemHeight > 0) {
            // number of rows that fit on screen, plus one partially visible
            int visibleRows = this.radio.getListView().getMeasuredHeight() / itemHeight + 1;
            // Example: a 1000px list with 100px rows gives 11 rows, so only playlists of 12 or
            // more items get a footer; playlists of 5 or fewer never do.
            if(this.radio.playlist.size() > 5 && this.radio.playlist.size() > visibleRows) {
               this.radio.addFooterView();
            }
         }

         // The listener removes itself only once a playlist exists; with a null playlist it stays
         // registered and runs again on the next layout.
         this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }

   }
}
