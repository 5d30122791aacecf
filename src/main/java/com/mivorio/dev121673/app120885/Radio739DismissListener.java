/*
 * Clears the activity's showingTrackInfo flag when the dialog it is set on is cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio739DismissListener implements DialogInterface.OnCancelListener
{
	final Radio739 radio;

	Radio739DismissListener(final Radio739 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onCancel( final DialogInterface dialog )
	{
		this.radio.showingTrackInfo = false;
	}
}
