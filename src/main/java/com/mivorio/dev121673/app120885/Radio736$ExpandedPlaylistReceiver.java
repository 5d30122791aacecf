package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for playlist expander broadcasts.
 */
public class Radio736$ExpandedPlaylistReceiver extends BroadcastReceiver {

   /**
    * Parent activity.
    */
   final Radio736 radio;


   /**
    * Create a receiver for the given activity.
    *
    * @param radio
    */
   public Radio736$ExpandedPlaylistReceiver(Radio736 radio) {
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

      if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
         // Is our playlist (or none) attached to the audio service?
         boolean playlistAttached = (this.radio.audioService != null
            && (this.radio.audioService.getPlaylist() == null || this.radio.audioService.getPlaylist()
            .matches(this.radio.playlist)));

         // Get the repeat and shuffle modes for the default playlist.
         RepeatMode repeatMode = this.radio.getRepeatMode();
         PlaylistMode playlistMode = this.radio.getPlaylistMode();

         Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
         if (playlist != null) {
            // Make sure this playlist was provisioned by the matching class, and hasn't been
            // supplanted by a playlist provisioned by another activity.
            if (!this.radio.getClass().getName().equals(playlist.getOwner())) {
               // Try to load the playlist.
               Intent serviceIntent = new Intent(this.radio, PlaylistLoader.class);
               serviceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", this.radio.SAVED_PLAYLISTFILE);
               long millis = 86400000L;
               if (this.radio.showingTrackInfo) {
                  millis = 0L;
               }
               serviceIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", millis);

               // This is asynchronous.
               this.radio.playlistLoaderStarted = true;
               this.radio.startService(serviceIntent);

               // The expander is done, so close its dialog and clear its flag.
               this.radio.removeDialog(1);
               this.radio.playlistExpanderStarted = false;
               return;
            }
            this.radio.playlist = playlist;

            // Save the repeat and shuffle settings for default playlist into the playlist.
            this.radio.playlist.setRepeatMode(repeatMode);
            this.radio.playlist.setPlaylistMode(playlistMode);

            // Apply the default playlist to the audio service and set the list view adapter.
            this.radio.applyPlaylist(this.radio.playlist);
            this.radio.refreshList(this.radio.getListView());
            this.radio.updateIndicators();

            // Launch the playlist saver to cache it.
            this.radio.startPlaylistSaver();

            // Make sure the audio service knows what the new playlist is.
            if (playlistAttached) {
               this.radio.audioService.setPlaylist(this.radio.playlist);
               this.radio.audioService.refreshPlaylist();
            }
         }

         this.radio.removeDialog(1);
         this.radio.playlistExpanderStarted = false;
      } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
         this.radio.removeDialog(1);
         this.radio.playlistExpanderStarted = false;
      }
   }
}
