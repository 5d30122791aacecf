/*
 * When the attached dialog is cancelled while a track info task exists, cancels that task with
 * interruption, clears the track info fields and strings, and removes dialog 3. Otherwise it does
 * nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class TaskCancelListener3 implements
		DialogInterface.OnCancelListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	TaskCancelListener3(Radio736 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			Radio736.clearTrackInfoFields(activity);
			Radio736.clearTrackInfo(activity);
			activity.removeDialog(3);
		}
	}

	// Private variables
	private final Radio736 activity;
}
