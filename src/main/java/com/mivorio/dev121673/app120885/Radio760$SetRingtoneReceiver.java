/*
 * Receives the result broadcasts that SetRingtoneService sends after setAsRingtone starts it.
 * onReceive tells RINGTONE_SET apart from ERROR by the action, and neither branch changes the
 * activity or shows anything to the user.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

/**
     * There is currently no response to messages originating from
     * SetRingtoneService.
     */
    public class Radio760$SetRingtoneReceiver extends BroadcastReceiver {
        final Radio760 activity;

        public Radio760$SetRingtoneReceiver(Radio760 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
                intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
                // A missing type extra reads as RingtoneManager.TYPE_RINGTONE.
                intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
                intent.getStringExtra("RINGTONE_FILE");
            }
            else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
                // Nothing to do
            }
        }
    }
