/*
 * Clears showingTrackInfo when the attached dialog reports a click, whichever button was pressed.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio737ResetOnClick implements DialogInterface.OnClickListener
{
	Radio737ResetOnClick(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onClick(DialogInterface dialog, int which)
	{
		radio.showingTrackInfo = false;
	}
	
	private final Radio737 radio;
}
