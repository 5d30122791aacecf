/*
 * Handles the ringtone service's RINGTONE_SET broadcast by reading three extras: the audio item,
 * the ringtone type (a phone ringtone when absent) and the file name. The activity also registers
 * this receiver for the service's ERROR action, which matches no branch here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio756$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio756 activity;

	public Radio756$SetRingtoneReceiver(Radio756 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
		}
	}
}
