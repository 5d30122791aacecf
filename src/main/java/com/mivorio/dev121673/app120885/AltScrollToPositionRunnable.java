/*
 * Restores a saved vertical scroll position by scrolling the given ScrollView to the activity's
 * trackInfoScrollY, keeping x at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class AltScrollToPositionRunnable implements Runnable {
	AltScrollToPositionRunnable(Radio729 activity, ScrollView scrollView) { this.activity = activity; this.scrollView = scrollView; }
	final ScrollView scrollView;
	final Radio729 activity;

	public final void run() {
		// The offset is read when the runnable runs, not when it is built, so a posted instance
		// uses the latest value.
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
