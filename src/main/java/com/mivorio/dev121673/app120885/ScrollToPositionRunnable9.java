/*
 * Scrolls the given ScrollView to Radio746's trackInfoScrollY with x fixed at 0. The offset is
 * read when the runnable runs, not when it is created.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable9 implements Runnable {

  final Radio746 activity;
  final ScrollView scrollView;

  ScrollToPositionRunnable9(Radio746 radio746, ScrollView sv)
  {
    activity = radio746;
    scrollView = sv;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
