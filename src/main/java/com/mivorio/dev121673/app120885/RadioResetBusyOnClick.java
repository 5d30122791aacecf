/*
 * Clears the activity's showingTrackInfo flag when any button of the attached dialog is clicked.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class RadioResetBusyOnClick implements DialogInterface.OnClickListener
{
	RadioResetBusyOnClick(Radio747 context)
	{
		radio = context;
	}
	
	final Radio747 radio;

	public final void onClick(DialogInterface dialog, int which)
	{
		radio.showingTrackInfo = false;
	}
}
