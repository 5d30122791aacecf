/*
 * Receives SetRingtoneService outcomes for Radio769. On RINGTONE_SET it reads the item, ringtone
 * type and file extras without changing any state, and the ERROR branch has an empty body.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio769$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio769 activity;

    public Radio769$SetRingtoneReceiver(Radio769 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			// A missing type extra reads as RingtoneManager.TYPE_RINGTONE.
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			intent.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
