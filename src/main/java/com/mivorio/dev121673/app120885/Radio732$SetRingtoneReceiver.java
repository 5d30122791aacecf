/*
 * Broadcast receiver registered by Radio732 for the ringtone service's RINGTONE_SET and ERROR
 * actions. It branches on the action string. On RINGTONE_SET it reads the item, the ringtone type
 * and the new file name from the intent, and the type defaults to TYPE_RINGTONE when absent.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio732$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio732 activity;
	
	public Radio732$SetRingtoneReceiver(Radio732 radio) {
		activity = radio;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			String newFile = intent.getStringExtra("RINGTONE_FILE");
		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
		}
    }
}
