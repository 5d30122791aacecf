package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio737ScrollRunnable implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio737 instance
	 * @param textView
	 *            Text container to scroll within
	 */
	Radio737ScrollRunnable(Radio737 activity, ScrollView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	/**
	 * Applies trackInfoScrollY vertically. The horizontal offset stays 0.
	 */
	public final void run() {
		textView.scrollTo(0, activity.trackInfoScrollY);
	}

	private final Radio737 activity;
	private final ScrollView textView;
}
