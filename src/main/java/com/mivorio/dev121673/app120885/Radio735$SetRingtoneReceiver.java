/*
 * Receives SetRingtoneService results for the Radio735 given to the constructor; Radio735.onStart
 * registers it for RINGTONE_SET and ERROR, and onStop unregisters it.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

/**
 * BroadcastReceiver for SetRingtoneService status messages.
 */
public class Radio735$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio735 activity;

    public Radio735$SetRingtoneReceiver(Radio735 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            AudioItem text = (AudioItem) intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // The type falls back to TYPE_RINGTONE when absent; the file name key, read next, has
            // no package prefix, unlike the other two keys.
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
        } else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
