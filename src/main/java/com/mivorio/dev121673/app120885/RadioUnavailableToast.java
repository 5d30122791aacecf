/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched for the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class RadioUnavailableToast implements Runnable
{
	RadioUnavailableToast(Radio747 context)
	{
		radio = context;
	}
	
	final Radio747 radio;
	
	public final void run()
	{
		radio.removeDialog(3);
		Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
	}
}
