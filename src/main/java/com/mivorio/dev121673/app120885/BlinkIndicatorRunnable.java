/*
 * Toggles the current-time view between visible and invisible on each run, using pendingFlag to
 * remember which state comes next.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkIndicatorRunnable implements Runnable {
	BlinkIndicatorRunnable(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void run() {
		if (activity.currentTimeView != null) {
			if (activity.pendingFlag) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Flipped only when the view exists, so the phase holds while the view is null.
			activity.pendingFlag = !activity.pendingFlag;
		}
	}
}
