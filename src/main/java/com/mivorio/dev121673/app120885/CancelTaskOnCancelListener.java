/*
 * When the dialog is cancelled, it cancels any pending track-info task, clears the task and the
 * track-info fields, and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	
	final Radio764 radio;
	
	CancelTaskOnCancelListener(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no pending task the listener does nothing.
		if(radio.trackInfoTask != null) {
			// cancel asyntask and clear view fields
			radio.trackInfoTask.cancel(true);
			Radio764.clearTrackInfoTask(radio);
			Radio764.resetTrackInfo(radio);
			radio.removeDialog(3);	
		}		
	}
}
