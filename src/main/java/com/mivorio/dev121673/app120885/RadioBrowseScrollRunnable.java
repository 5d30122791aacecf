/*
 * Scrolls the given ScrollView to Radio747's trackInfoScrollY with x fixed at 0. The offset is
 * read when the runnable runs, not when it is created.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class RadioBrowseScrollRunnable implements Runnable {

  final Radio747 activity;
  final ScrollView scrollView;

  RadioBrowseScrollRunnable(Radio747 radio747, ScrollView sv)
  {
    activity = radio747;
    scrollView = sv;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
