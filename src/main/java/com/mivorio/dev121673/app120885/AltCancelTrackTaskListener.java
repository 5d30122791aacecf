/*
 * When the dialog is cancelled while a track-info task exists, this cancels that task with
 * interruption, resets the activity's track-info state and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class AltCancelTrackTaskListener implements DialogInterface.OnCancelListener {
	AltCancelTrackTaskListener(Radio729 activity) { this.activity = activity; }
	final Radio729 activity;

	public final void onCancel(DialogInterface dialog) {
		// With no pending task, cancelling does nothing.
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.prepareTrackInfoDialog();
			activity.clearTrackInfo();
			activity.removeDialog(3);
		}
	}
}
