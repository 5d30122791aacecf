/*
 * On dialog cancel, interrupts a running ringtoneTask, passes the activity to prepareTrackInfo and
 * resetTrackInfo, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio744TaskCancelListener
	implements DialogInterface.OnCancelListener
{
	Radio744TaskCancelListener(Radio744 radio) {
		this.radio = radio;
	}
	final Radio744 radio;

	public final void onCancel(DialogInterface dialog)
	{
		if (radio.ringtoneTask != null)
		{
			radio.ringtoneTask.cancel(true);
			Radio744.prepareTrackInfo(radio);
			Radio744.resetTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
