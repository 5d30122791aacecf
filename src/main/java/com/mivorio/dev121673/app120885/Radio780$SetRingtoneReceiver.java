/*
 * Receives SetRingtoneService's result broadcasts for Radio780, registered in onStart and
 * unregistered in onStop. A RINGTONE_SET broadcast has its item, type and file extras read, and
 * neither it nor ERROR changes any activity state.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio780$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio780	activity;

	public Radio780$SetRingtoneReceiver(Radio780 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context c, Intent i)
	{
		String action = i.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			i.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			i.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			i.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
