/*
 * Blinks the current time view. Each run shows or hides the view according to blinkVisible and
 * then flips the flag, so successive runs alternate. Nothing happens while the view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activityInstance
	 *            Radio736 instance
	 */
	ToggleVisibilityRunnable(Radio736 activityInstance) {
		activity = activityInstance;
	}

	public final void run() {
		if (activity.timeCurrentView != null) {
			if (activity.blinkVisible) {
				activity.timeCurrentView
						.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView
						.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}

	private final Radio736 activity;
}
