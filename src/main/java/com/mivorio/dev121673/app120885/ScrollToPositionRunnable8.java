/*
 * Scrolls a ScrollView to the vertical offset stored in Radio740's trackInfoScrollY, with the
 * horizontal offset at 0. The offset is read when run executes, not when the runnable is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable8 implements Runnable {
	final Radio740 activity;
	final ScrollView scrollView;
	ScrollToPositionRunnable8(final Radio740 activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
