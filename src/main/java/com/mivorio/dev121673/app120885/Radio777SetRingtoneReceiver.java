/*
 * Receives the ringtone service's broadcasts for Radio777 while the activity is started. For
 * RINGTONE_SET it reads the item, type and file extras; the ERROR action, which the registered
 * filter also matches, takes no branch here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio777SetRingtoneReceiver extends BroadcastReceiver {

    final Radio777 radio;

    public Radio777SetRingtoneReceiver(Radio777 radio) {
		this.radio = radio;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			intent.getStringExtra("RINGTONE_FILE");
		}
    }
}
