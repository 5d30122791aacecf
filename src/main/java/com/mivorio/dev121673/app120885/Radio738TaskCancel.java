/*
 * On dialog cancel, and only if a track-info task exists, cancels it with interruption, resets the
 * track-info dialog and data, then removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio738TaskCancel implements DialogInterface.OnCancelListener
{
	Radio738TaskCancel(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onCancel(DialogInterface dialog)
	{
		if(radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			Radio738.resetTrackInfoDialog(radio);
			Radio738.clearTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
	
	private final Radio738 radio;
}
