/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched for the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable751 implements Runnable
{
	final Radio751 radio;
	
	TrackInfoErrorRunnable751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void run()
	{
		radio.removeDialog(3);
		Toast toast = Toast.makeText(radio, 
			"Unable to get track info for that item.", 
			Toast.LENGTH_LONG);
		toast.show();
	}		
}
