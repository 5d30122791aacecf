/*
 * Receives the ringtone service's result broadcasts, which Radio737.onStart registers for
 * RINGTONE_SET and ERROR. The RINGTONE_SET branch reads the audio item, the ringtone type with a
 * default of 1 and the file extra, and the other branch compares the action name; neither branch
 * changes the activity or its views.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio737$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio737 radio;

    public Radio737$SetRingtoneReceiver(Radio737 activity) {
        super();
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
            intent.getStringExtra("RINGTONE_FILE");
        } else {
            "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action);
        }
    }
}
