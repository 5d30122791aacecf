/*
 * Listens for the ringtone service's result broadcasts but changes no activity state or UI on
 * either one: the success branch only reads the item, type and file extras, and the error branch
 * is empty.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio744$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio744 activity;

	public Radio744$SetRingtoneReceiver(Radio744 radio744) {
		activity = radio744;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			// The type extra defaults to TYPE_RINGTONE when absent.
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			intent.getStringExtra("RINGTONE_FILE");
		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
