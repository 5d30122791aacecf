/*
 * Receives the outcome broadcasts of jobs started by Radio751.setAsRingtone; on success it reads
 * the item, the type and the file name from the intent.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Parcelable;

public class Radio751$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio751 activity;

	public Radio751$SetRingtoneReceiver(Radio751 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			Parcelable p = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			// The type falls back to TYPE_RINGTONE when the extra is absent; the file name uses
			// the bare key RINGTONE_FILE rather than the package-prefixed form.
			int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			String ringtoneFileName = intent.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
