/*
 * Runnable that removes the getting-track-info dialog and shows a long toast saying the track info
 * could not be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio739ErrorToast implements Runnable
{
	final Radio739 radio;

	Radio739ErrorToast( final Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public void run()
	{
		this.radio.removeDialog( Radio739.DIALOG_GETTING_TRACK_INFO );
		Toast.makeText( this.radio, "Unable to get track info for that item.", 1 ).show();
	}
}
