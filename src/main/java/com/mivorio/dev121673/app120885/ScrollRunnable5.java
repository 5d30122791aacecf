/*
 * Scrolls the given ScrollView to Radio757's trackInfoScrollY, reading it when the runnable runs,
 * not when it is created.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable5 implements Runnable
  {
    final Radio757 radio;
    final ScrollView scrollView;

    ScrollRunnable5(Radio757 radio, ScrollView scrollView)
    {
      this.radio = radio;
      this.scrollView = scrollView;
    }

    public final void run()
    {
      this.scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
  }
