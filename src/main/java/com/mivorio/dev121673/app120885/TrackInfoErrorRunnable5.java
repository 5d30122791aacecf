/*
 * Removes dialog 3 from the Radio779 screen and shows a long toast saying track info could not be
 * fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable5 implements Runnable
{
	TrackInfoErrorRunnable5(final Radio779 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog(3);
		
		Toast toast = Toast.makeText(
								this.radio, 
								"Unable to get track info for that item.", 
								Toast.LENGTH_LONG);
		toast.show();
	}
	
	private final Radio779 radio;
}
