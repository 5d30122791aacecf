/*
 * When a dialog is cancelled while Radio740 holds a track-info task, this interrupts the task. It
 * then calls the activity's track-info prepare and clear helpers and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnCancelListener {
	final Radio740 activity;
	CancelDownloadListener(final Radio740 activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		// With no task, the cancel does nothing, and dialog 3 is not removed here.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask
					.cancel(true);
			Radio740.prepareTrackInfoDialog(activity);
			Radio740.clearTrackInfoFields(activity);
			activity.removeDialog(3);
		}

	}
}
