package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable
implements Runnable {
   final Radio779 radio;
   final ScrollView view;

   ScrollRunnable(Radio779 radio, ScrollView view) {
      this.radio = radio;
      this.view = view;
   }

   @Override
   public final void run() {
      // trackInfoScrollY is read when this runs, not when it is created, so the latest saved offset is
      // used.
      this.view.scrollTo(0, this.radio.trackInfoScrollY);
   }
}
