/*
 * On dialog cancel, cancels any running track-info task (interrupting it if it is running), clears
 * and resets the activity's track-info state, and removes dialog 3; with no task, nothing happens.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaylistCancelInfoListener implements DialogInterface.OnCancelListener
{
	PlaylistCancelInfoListener(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	public final void onCancel(DialogInterface dialog)
	{
		if (radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			Radio748.clearTrackInfoFields(radio);
			Radio748.resetTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
