/*
 * Clears the activity's showingTrackInfo flag when any button of its dialog is clicked, whatever
 * which holds.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio739ClickListener implements DialogInterface.OnClickListener
{
	final Radio739 radio;

	Radio739ClickListener( final Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		this.radio.showingTrackInfo = false;
	}
}
