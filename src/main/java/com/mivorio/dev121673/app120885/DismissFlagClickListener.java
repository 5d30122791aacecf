/*
 * Clears the showingTrackInfo flag on Radio743 when any button of its dialog is clicked, whatever
 * whichButton is.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagClickListener
	implements DialogInterface.OnClickListener
{
	DismissFlagClickListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		radio.showingTrackInfo = false;
	}
}
