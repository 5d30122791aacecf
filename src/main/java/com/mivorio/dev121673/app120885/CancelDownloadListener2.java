/*
 * When a dialog is cancelled while Radio741 holds a track-info task, this interrupts the task,
 * clears the track info, dismisses the progress dialog and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelDownloadListener2 implements DialogInterface.OnCancelListener {
	final Radio741 activity;
	CancelDownloadListener2(final Radio741 activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		// A null task makes the cancel a no-op.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask
					.cancel(true);
			activity.clearTrackInfo();
			activity.dismissProgressDialog();
			activity.removeDialog(3);
		}

	}
}
