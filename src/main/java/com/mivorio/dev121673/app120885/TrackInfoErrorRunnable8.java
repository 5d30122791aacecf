/*
 * Removes Radio740's dialog 3 and shows a long toast saying track info could not be fetched for
 * the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable8 implements Runnable {
	final Radio740 activity;
	TrackInfoErrorRunnable8(final Radio740 activity) {
		this.activity = activity;
	}
	public void run() {
		activity
		.removeDialog(3);
		Toast.makeText(activity,
				"Unable to get track info for that item.",
				Toast.LENGTH_LONG).show();
	}
}
