/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class RadioResetBusyOnCancel implements DialogInterface.OnCancelListener
{
	RadioResetBusyOnCancel(Radio747 context)
	{
		radio = context;
	}
	
	final Radio747 radio;

	public final void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
}
