/*
 * Makes Radio741's current-time view blink. Each run shows or hides the view according to
 * loadingFlag, then flips that flag.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable22 implements Runnable {
	final Radio741 activity;
	BlinkRunnable22(final Radio741 activity) {
		this.activity = activity;
	}
	public void run() {
		if (activity.currentTimeView != null) {
			if (activity.loadingFlag) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// The flag is flipped after it is applied, so the next run shows the opposite state. A
			// null view leaves the flag unchanged.
			activity.loadingFlag = !activity.loadingFlag;
		}
	}
}
