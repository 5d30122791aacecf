/*
 * Receives SetRingtoneService replies for a Radio740 activity. On RINGTONE_SET it reads the audio
 * item, the ringtone type (1 when absent) and the file name; on ERROR it takes no action.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio740$SetRingtoneReceiver extends BroadcastReceiver {
	final Radio740 activity;

	public Radio740$SetRingtoneReceiver(Radio740 activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Ringtone set
			intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
			// This extra is read under a bare key, unlike the two package-prefixed extras above.
			intent.getStringExtra("RINGTONE_FILE");
		} else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
			// Error
		}
	}
}
