/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched for the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable {
	ShowTrackInfoErrorRunnable(Radio671 activity) { this.activity = activity; }
	final Radio671 activity;

	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, "Unable to get track info for that item.", 1).show();
	}
}
