/*
 * Scrolls a ScrollView to the vertical offset stored in Radio741's trackInfoScrollY, with the
 * horizontal offset at 0. The offset is read when run executes, not when the runnable is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable23 implements Runnable {
	final Radio741 activity;
	final ScrollView scrollView;
	ScrollToPositionRunnable23(final Radio741 activity, final ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
