package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for playlist saver broadcasts.
 */
public class Radio736$SavedPlaylistReceiver extends BroadcastReceiver {

   /**
    * Parent activity.
    */
   final Radio736 radio;


   /**
    * Create a receiver for the given activity.
    *
    * @param radio
    */
   public Radio736$SavedPlaylistReceiver(Radio736 radio) {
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

      if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
         this.radio.playlistSaverStarted = false;
      } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
         this.radio.playlistSaverStarted = false;
      }
   }
}
