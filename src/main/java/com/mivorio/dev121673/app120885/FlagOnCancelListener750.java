/*
 * Cancelling the dialog clears showingTrackInfo on the Radio750 screen, matching the click
 * handling in DismissClickListener750.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FlagOnCancelListener750 
implements DialogInterface.OnCancelListener
{
	final Radio750 radio;
	
	FlagOnCancelListener750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
}
