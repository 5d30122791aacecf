/*
 * On dialog cancel, it cancels any pending track-info task, resets the track-info view and task,
 * and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListenerAlt implements DialogInterface.OnCancelListener {
	
	final Radio765 radio;
	
	CancelTaskOnCancelListenerAlt(final Radio765 radio) {
		this.radio = radio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Nothing is done when no task is pending.
		if(radio.trackInfoTask != null) {
			// cancel asyntask and clear view fields
			radio.trackInfoTask.cancel(true);
			radio.resetTrackInfoView();
			radio.resetTrackInfoTask();
			radio.removeDialog(3);	
		}		
	}
}
