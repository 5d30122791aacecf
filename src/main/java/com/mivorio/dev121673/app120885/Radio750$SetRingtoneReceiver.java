/*
 * Listens for SetRingtoneService's RINGTONE_SET and ERROR broadcasts on behalf of Radio750. On
 * RINGTONE_SET it reads the item, the ringtone type and the file path into locals, and neither
 * action changes the activity or shows anything to the user.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio750$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio750 activity;
    public Radio750$SetRingtoneReceiver(Radio750 radio) {
        super();
        activity = radio;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // A reply without a type reads as RingtoneManager.TYPE_RINGTONE.
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
                    RingtoneManager.TYPE_RINGTONE);
            String doneFilePath = intent.getStringExtra("RINGTONE_FILE");
        }
        else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
            // Errors are not shown.
        }
    }
}
