/*
 * Cancelling the dialog lowers the Radio779 screen's showingTrackInfo flag, so the screen no
 * longer records track info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearEnabledOnCancelListener implements DialogInterface.OnCancelListener
{
	ClearEnabledOnCancelListener(final Radio779 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		this.radio.showingTrackInfo = false;
	}
	
	private final Radio779 radio;
}
