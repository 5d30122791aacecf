/*
 * Any button click in the dialog lowers the Radio779 screen's showingTrackInfo flag, so the screen
 * no longer records track info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearEnabledOnClickListener implements DialogInterface.OnClickListener
{
	ClearEnabledOnClickListener(final Radio779 radio)
	{
		this.radio = radio;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		this.radio.showingTrackInfo = false;
	}
	
	private final Radio779 radio;
}
