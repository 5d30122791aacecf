/*
 * A dialog button click clears showingTrackInfo on the Radio750 screen, so it is no longer marked
 * as showing track info.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissClickListener750 
implements DialogInterface.OnClickListener
{
	final Radio750 radio;
	
	DismissClickListener750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		radio.showingTrackInfo = false;
	}
}
