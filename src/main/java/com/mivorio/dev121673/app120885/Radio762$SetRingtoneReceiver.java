/*
 * Listens for the ringtone service's result broadcasts for the activity. Neither RINGTONE_SET nor
 * ERROR changes any state or shows anything.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio762$SetRingtoneReceiver extends BroadcastReceiver
{
	// operation data
	final Radio762 activity;

	public Radio762$SetRingtoneReceiver(Radio762 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// get the item information
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		    // track information is read but not reported
		   	intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
		    // The default 1 equals RingtoneManager.TYPE_RINGTONE, one of the three types
		    // setAsRingtone sends.
		    intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			intent.getStringExtra("RINGTONE_FILE");
		}
		else if("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
		{
			// errors are not reported
		}
	}
}
