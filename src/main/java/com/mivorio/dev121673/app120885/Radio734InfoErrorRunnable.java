/*
 * Dismisses the dialog with id 3 and shows a long toast saying track info could not be fetched,
 * using the radio as context.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio734InfoErrorRunnable implements Runnable
{
	final Radio734 radio;

	Radio734InfoErrorRunnable( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog( 3 );
		Toast.makeText( this.radio, "Unable to get track info for that item.", Toast.LENGTH_LONG ).show();
	}
}
