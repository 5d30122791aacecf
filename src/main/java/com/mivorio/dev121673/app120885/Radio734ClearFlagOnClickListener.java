/*
 * Clears the radio's showingTrackInfo flag on any button click of its dialog, whatever the button
 * id.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio734ClearFlagOnClickListener implements DialogInterface.OnClickListener
{
	final Radio734 radio;

	Radio734ClearFlagOnClickListener( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onClick( final DialogInterface dialog, int id )
	{
		this.radio.showingTrackInfo = false;
	}
}
