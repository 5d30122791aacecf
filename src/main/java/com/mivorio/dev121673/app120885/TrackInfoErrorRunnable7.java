/*
 * Closes dialog 3 on the Radio735 activity and shows a long toast saying that track info could not
 * be obtained for the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable7 implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio735 instance
	 */
	TrackInfoErrorRunnable7(Radio735 activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity,
				"Unable to get track info for that item.",
				Toast.LENGTH_LONG).show();
	}

	// Private fields
	final private Radio735 activity;
}
