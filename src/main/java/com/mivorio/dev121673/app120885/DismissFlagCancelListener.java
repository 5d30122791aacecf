/*
 * Clears the showingTrackInfo flag on Radio743 when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagCancelListener
	implements DialogInterface.OnCancelListener
{
	DismissFlagCancelListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void onCancel(DialogInterface dialog)
	{
		radio.showingTrackInfo = false;
	}
}
