/*
 * Cancelling the dialog lowers the Radio780 screen's showingTrackInfo flag, so the screen no
 * longer records track info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener3 implements DialogInterface.OnCancelListener
{
	ClearFlagOnCancelListener3(Radio780 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		this.radio.showingTrackInfo = false;
	}
	
	private final Radio780 radio;
}
