/*
 * On dialog cancel, any pending track-info task is cancelled, Radio751's info dialog is prepared
 * and its track fields cleared, and dialog 3 is removed.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskListener751 
implements DialogInterface.OnCancelListener
{
final Radio751 radio;
	
	CancelTaskListener751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void onCancel(DialogInterface dialog)
	{
		if (radio.trackInfoTask != null)
		{
			radio.trackInfoTask.cancel(true);
			Radio751.prepareInfoDialog(radio);
			Radio751.clearTrackInfo(radio);
			radio.removeDialog(3);
		}
	}
}
