/*
 * Receives the result broadcasts of SetRingtoneService for Radio779; neither the success nor the
 * error broadcast changes the activity or the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

/**
 * Receives responses from SetRingtoneService.
 *
 */
public class Radio779$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio779 radio;

	public Radio779$SetRingtoneReceiver(Radio779 audioActivity) {
		super();
		radio = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			AudioItem audioItem = intent
					.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			// When the type extra is missing, the type falls back to
			// RingtoneManager.TYPE_RINGTONE.
			int ringtoneType = intent
					.getIntExtra(
							"com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
							RingtoneManager.TYPE_RINGTONE);
			// The file name is read under the bare key RINGTONE_FILE, unlike the package-qualified
			// keys above.
			String ringtoneFileName = intent
					.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
			// Nothing is shown on failure
		}
	}
}
