/*
 * Clears the radio's showingTrackInfo flag whenever the dialog it listens to is cancelled, as by
 * the back key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio734ClearFlagOnCancelListener implements DialogInterface.OnCancelListener
{
	final Radio734 radio;

	Radio734ClearFlagOnCancelListener( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onCancel( DialogInterface dialog )
	{
		this.radio.showingTrackInfo = false;
	}
}
