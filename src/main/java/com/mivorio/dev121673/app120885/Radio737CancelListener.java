/*
 * When the attached dialog is cancelled while a track info task exists, cancels the task with
 * interruption, locks orientation, calls finishTrackInfoTask and removes dialog 3. With no task it
 * does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio737CancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio737 instance
	 */
	Radio737CancelListener(Radio737 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.lockOrientation();
			activity.finishTrackInfoTask();
			activity.removeDialog(3);
		}
	}

	// Private variables
	private final Radio737 activity;
}
