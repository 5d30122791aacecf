/*
 * On RINGTONE_SET, reads the audio item, the ringtone type (TYPE_RINGTONE when absent) and a
 * file-name extra into locals; neither RINGTONE_SET nor ERROR changes activity state or views.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio742$SetRingtoneReceiver extends BroadcastReceiver {

	final Radio742 activity;

	public Radio742$SetRingtoneReceiver(Radio742 radio742) {
		activity = radio742;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			final AudioItem audio =
					intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			final int ringtoneType =
					intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
							RingtoneManager.TYPE_RINGTONE);
			// Unlike the other extras, this key carries no package prefix, so a sender must use
			// the bare name.
			final String ringtoneFilename = intent.getStringExtra("RINGTONE_FILE");

		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action))
			;
	}
}
