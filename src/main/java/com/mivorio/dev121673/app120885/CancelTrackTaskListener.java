/*
 * When the dialog is cancelled while a track-info task exists, this cancels the task with
 * interruption, clears and resets the track-info state, then removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTrackTaskListener implements DialogInterface.OnCancelListener {
	CancelTrackTaskListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onCancel(DialogInterface dialog) {
		// With no pending task, cancelling does nothing.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Radio728.clearTrackInfoTask(activity);
			Radio728.resetTrackInfo(activity);
			activity.removeDialog(3);
		}
	}
}
