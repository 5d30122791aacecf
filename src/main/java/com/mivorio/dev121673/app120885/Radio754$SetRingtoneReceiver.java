/*
 * Receives the ringtone service's outcome broadcasts for a Radio754 activity. The activity
 * registers it in onStart for the RINGTONE_SET and ERROR actions and unregisters it in onStop, and
 * its setRingtone starts that service.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio754$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio754 radio;

	public Radio754$SetRingtoneReceiver(Radio754 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			intent.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
