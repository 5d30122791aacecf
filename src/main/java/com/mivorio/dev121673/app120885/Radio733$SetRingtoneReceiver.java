/*
 * Listens for SetRingtoneService's result broadcasts on behalf of the Radio733 activity. A
 * RINGTONE_SET broadcast has its audio item, ringtone type and file name read into locals, and an
 * ERROR broadcast leaves everything unchanged.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio733$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio733 activity;

    public Radio733$SetRingtoneReceiver(Radio733 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String broadcast = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(broadcast)) {
            AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // A missing type extra defaults to RingtoneManager.TYPE_RINGTONE.
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
            // This key has no package prefix, unlike the other extras.
            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
        }
        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(broadcast)) {
        }
    }
}
