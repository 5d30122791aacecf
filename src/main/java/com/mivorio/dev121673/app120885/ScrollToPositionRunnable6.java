/*
 * When run, scrolls the given ScrollView to the activity's saved trackInfoScrollY, with x fixed at
 * 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable {
	ScrollToPositionRunnable6(Radio728 activity, ScrollView scrollView) { this.activity = activity; this.scrollView = scrollView; }
	final ScrollView scrollView;
	final Radio728 activity;

	public final void run() {
		// The offset is read at run time, so a delayed post uses the current value.
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
