/*
 * On dialog cancel, interrupts a running trackInfoTask, ends the track info request, clears the
 * task and removes PROGRESS_DIALOG; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio743TaskCancelListener
	implements DialogInterface.OnCancelListener
{
	Radio743TaskCancelListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;

	public final void onCancel(DialogInterface dialog)
	{
		if (radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			radio.endTrackInfoRequest();
			radio.clearTrackInfoTask();
			radio.removeDialog(Radio743.PROGRESS_DIALOG);
		}
	}
}
