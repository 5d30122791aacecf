/*
 * Clears showingTrackInfo when the attached dialog is cancelled, so the activity no longer treats
 * track info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio737ResetOnCancel implements DialogInterface.OnCancelListener
{
	Radio737ResetOnCancel(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
	
	private final Radio737 radio;
}
