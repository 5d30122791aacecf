/*
 * Listens for the RINGTONE_SET and ERROR broadcasts of SetRingtoneService, which setAsRingtone
 * starts. For RINGTONE_SET it reads the audio item, the ringtone type (1 when absent) and the
 * RINGTONE_FILE string into locals; neither branch changes the activity or shows anything.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class Radio775$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio775 radio775;

    public Radio775$SetRingtoneReceiver(Radio775 activity) {
        radio775 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            Parcelable audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
            String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
        } else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
