package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

/**
 * Receiver for set ringtone service broadcasts.
 */
public class Radio736$SetRingtoneReceiver extends BroadcastReceiver {

   /**
    * Parent activity.
    */
   final Radio736 radio;


   /**
    * Create a receiver for the given activity.
    *
    * @param radio
    */
   public Radio736$SetRingtoneReceiver(Radio736 radio) {
      this.radio = radio;
   }


   /**
    * Handler for a received broadcast Intent.
    *
    * @param context Context in which receiving is happening.
    * @param intent  The broadcast Intent being received.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if ("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_SET".equals(action)) {
         // Get the message data.
         AudioItem audioItem = intent.getParcelableExtra("com.mivorio.dev121673.app120885.SetRingtoneService.AUDIO_ITEM");
         int ringtoneType = intent.getIntExtra("com.mivorio.dev121673.app120885.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
         String ringtoneFile = intent.getStringExtra("RINGTONE_FILE");
      } else if ("com.mivorio.dev121673.app120885.SetRingtoneService.ERROR".equals(action)) {
         // Errors are not reported to the user.
      }
   }
}
