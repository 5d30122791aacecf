/*
 * Cancelling the dialog cancels the playlist loader and expander, then finishes the Radio750
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener750 
implements DialogInterface.OnCancelListener
{
	final Radio750 radio;
	
	FinishOnCancelListener750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void onCancel(DialogInterface dialog)
	{
		radio.cancelPlaylistLoader();
		radio.cancelPlaylistExpander();
		radio.finish();
	}
}
