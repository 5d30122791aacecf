/*
 * When the dialog is cancelled while a track info task is pending, cancels it with interruption,
 * resets the info state, drops the task and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener2 implements DialogInterface.OnCancelListener {

	final Radio773 radio;

	CancelTaskOnCancelListener2(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (radio.trackInfoTask != null) {
			radio.trackInfoTask.cancel(true);
			radio.resetTrackInfoState();
			radio.clearTrackInfoTask();
			radio.removeDialog(3);
		}
	}
}
