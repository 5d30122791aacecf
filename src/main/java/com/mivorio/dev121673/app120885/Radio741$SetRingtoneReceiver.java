/*
 * Listens for SetRingtoneService results on behalf of Radio741. On success it reads the item, the
 * ringtone type (TYPE_RINGTONE by default) and the file name from the intent into locals without
 * acting on them, and errors are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio741$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Radio741 activity;

    public Radio741$SetRingtoneReceiver(Radio741 activity) {
		super();
		this.activity = activity;
	}

    @Override
	public void onReceive(Context context, final Intent intent) {
    	String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
			AudioItem audioItem = (AudioItem)intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
			int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
			// Unlike the other two extras, this key has no package prefix.
			String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
		}
		else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
			// Errors are not reported to the user
		}
	}
}
