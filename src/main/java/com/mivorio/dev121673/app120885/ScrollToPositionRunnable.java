/*
 * Scrolls the track info scroll view back to the saved vertical offset trackInfoScrollY, keeping x
 * at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {

	final Radio764 radio;
	final ScrollView scrollView;

	ScrollToPositionRunnable(final Radio764 radio, final ScrollView scrollView) {
		this.radio = radio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		// restore position
		scrollView.scrollTo(0, radio.trackInfoScrollY);
	}
}
