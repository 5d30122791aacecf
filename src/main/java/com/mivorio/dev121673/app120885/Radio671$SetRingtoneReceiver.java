/*
 * Receives the ringtone service's two outcome broadcasts, for a ringtone set or an error. The
 * activity registers it in onStart and unregisters it in onStop. On a set broadcast it reads the
 * audio item, the ringtone type (default 1) and the file extras, and the error action changes
 * nothing in the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio671$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio671 activity;

    public Radio671$SetRingtoneReceiver(Radio671 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", 1);
            intent.getStringExtra("RINGTONE_FILE");
        } else {
            "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action);
        }
    }
}
