/*
 * Listens for the result broadcasts of SetRingtoneService on behalf of Radio734. On success, the
 * item, the ringtone type (default 1) and the file extras are read but left unused. Errors are
 * dropped, so neither outcome changes the activity or shows anything.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio734$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio734 radio;
	
	public Radio734$SetRingtoneReceiver(Radio734 myRadio)
	{
		radio = myRadio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			// The results are read but not shown.
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			intent.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
		{
			// Errors are not reported.
		}
	}
}
