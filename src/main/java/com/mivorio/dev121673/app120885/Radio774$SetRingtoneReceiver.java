/*
 * Receives SetRingtoneService results for Radio774. For RINGTONE_SET it reads the audio item, the
 * ringtone type and the RINGTONE_FILE string into locals, with the type defaulting to
 * RingtoneManager.TYPE_RINGTONE when absent. An ERROR broadcast takes no action. onStart registers
 * the receiver and onStop unregisters it.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio774$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio774 activity;

	public Radio774$SetRingtoneReceiver(Radio774 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			AudioItem audioItem =
				intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			int type =
				intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
					RingtoneManager.TYPE_RINGTONE);
			String ringtoneFile =
				intent.getStringExtra("RINGTONE_FILE");
		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
