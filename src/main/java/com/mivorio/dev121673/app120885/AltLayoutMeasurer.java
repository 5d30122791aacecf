/*
 * Decides, after the list has been laid out, whether Radio757 adds its footer ad. It converts the
 * theme's preferred list item height to pixels and divides the list's measured height by it to
 * count the rows that fit, then compares the playlist size with that count.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class AltLayoutMeasurer implements ViewTreeObserver.OnGlobalLayoutListener
  {
    final Radio757 radio;

    AltLayoutMeasurer(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void onGlobalLayout()
    {
      DisplayMetrics metrics = new DisplayMetrics();
      // While there is no playlist the listener stays registered, so the check runs again on the
      // next layout pass; after the first pass with a playlist it removes itself.
      if (radio.playlist != null)
      {
        radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        TypedValue value = new TypedValue();
        radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
        int i = (int)value.getDimension(metrics);
        if (i > 0)
        {
          // Rows that fit: 500 px / 64 px gives 7, so addFooterAd needs more than 8 items, and
          // always more than 5.
          int j = radio.getListView().getMeasuredHeight() / i;
          if ((radio.playlist.size() > 5) && (radio.playlist.size() > 1 + j))
            radio.addFooterAd();
        }
        radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    }
  }
