/*
 * Removes dialog 3 and shows a long toast reporting that track info for the item could not be
 * fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class ShowTrackInfoErrorToastRunnable implements Runnable {
	ShowTrackInfoErrorToastRunnable(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
