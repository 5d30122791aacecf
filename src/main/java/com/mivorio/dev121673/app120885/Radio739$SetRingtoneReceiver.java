package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver that receives a broadcast when a ringtone has been set by the SetRingtoneService
public class Radio739$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio739 radio;

	
	public Radio739$SetRingtoneReceiver(final Radio739 activity) {
		radio = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			intent.getStringExtra("RINGTONE_FILE");
		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to do
		}
	}
};
