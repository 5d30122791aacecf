/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for a Radio747 activity, which
 * registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio747$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio747 radio;

    public Radio747$SetRingtoneReceiver(Radio747 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // The item, ringtone type and file extras are read here. The type defaults to
            // TYPE_RINGTONE when absent.
            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", android.media.RingtoneManager.TYPE_RINGTONE);
            intent.getStringExtra("RINGTONE_FILE");
        }
        else
        {
            "com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action);
        }
    }
}
