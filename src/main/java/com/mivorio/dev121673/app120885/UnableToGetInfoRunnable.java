/*
 * Removes the progress dialog and shows a long toast saying the track info for the item could not
 * be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable
{
	UnableToGetInfoRunnable(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void run()
	{
		radio.removeDialog(Radio743.PROGRESS_DIALOG);
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
