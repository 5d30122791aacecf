/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched; it sets none of
 * the track-info fields.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio737InfoErrorRunnable implements Runnable
{
	Radio737InfoErrorRunnable(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void run()
	{
		radio.removeDialog(3);
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
	
	private final Radio737 radio;
}
