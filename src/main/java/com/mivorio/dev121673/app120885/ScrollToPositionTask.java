/*
 * Restores the track info ScrollView to the saved trackInfoScrollY offset, which is read when the
 * task runs, not when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {

	final Radio773 radio;
	final ScrollView view;

	ScrollToPositionTask(Radio773 radio, ScrollView view) {
		this.radio = radio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, radio.trackInfoScrollY);
	}
}
