/*
 * Runs after layout to decide whether the playlist view needs a footer, then unregisters itself.
 * While the playlist is null it stays registered and checks again on later layouts.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class LayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
  final Radio671 radio;

  LayoutListener2(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void onGlobalLayout() {
    TypedValue typedValue;
    DisplayMetrics metrics = new DisplayMetrics();
    if (this.radio.playlist != null) {
      this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      typedValue = new TypedValue();
      this.radio.getTheme().resolveAttribute(16842829, typedValue, true);
      int rowHeight = (int)typedValue.getDimension(metrics);
      // A row height of zero or less skips the footer check, which also prevents division by zero.
      if (rowHeight > 0) {
        int rowsOnScreen = this.radio.getListView().getMeasuredHeight() / rowHeight;
        // Example: a 400-pixel list with 50-pixel rows fits 8 rows, so a footer is added only for
        // 10 or more items.
        if (this.radio.playlist.size() > 5 && this.radio.playlist.size() > rowsOnScreen + 1) {
          this.radio.addListFooter();
        }
      }
      ViewTreeObserver observer = this.radio.getListView().getViewTreeObserver();
      observer.removeGlobalOnLayoutListener(this);
    }
  }
}
