/*
 * Receiver that Radio766 registers for the SetRingtoneService's RINGTONE_SET and ERROR actions.
 * For RINGTONE_SET it reads the item, ringtone type and file extras from the intent; for ERROR it
 * takes no action.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

public class Radio766$SetRingtoneReceiver extends BroadcastReceiver {
    final Radio766 activity;

    public Radio766$SetRingtoneReceiver(Radio766 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
            intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
            // A missing type extra reads as TYPE_RINGTONE.
            intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE",
                    RingtoneManager.TYPE_RINGTONE);
            intent.getStringExtra("RINGTONE_FILE");
        }
    }
}
