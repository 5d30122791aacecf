/*
 * Handles SetRingtoneService broadcasts for Radio743 without changing any activity state:
 * RINGTONE_SET reads the item, type and file extras, with TYPE_RINGTONE as the type default, and
 * any other action, such as the ERROR the activity also registers for, does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio743$SetRingtoneReceiver extends BroadcastReceiver
{
	final Radio743 activity;
	
	public Radio743$SetRingtoneReceiver(final Radio743 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
				RingtoneManager.TYPE_RINGTONE);
			intent.getStringExtra("RINGTONE_FILE");
		}
	}
}
