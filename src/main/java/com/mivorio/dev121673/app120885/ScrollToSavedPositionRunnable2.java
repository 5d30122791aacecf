package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToSavedPositionRunnable2 implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 * @param textView
	 *            Text container to scroll within
	 */
	ScrollToSavedPositionRunnable2(Radio736 activity,
			ScrollView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	/**
	 * Restores the saved vertical offset from trackInfoScrollY. The horizontal offset is always 0.
	 */
	public final void run() {
		textView.scrollTo(0, activity.trackInfoScrollY);
	}

	private final Radio736 activity;
	private final ScrollView textView;
}
