package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for playlist loader broadcasts.
 */
public class Radio736$LoadedPlaylistReceiver extends BroadcastReceiver {

   /**
    * Parent activity.
    */
   final Radio736 radio;

   /**
    * Create a receiver for the given activity.
    *
    * @param radio
    */
   public Radio736$LoadedPlaylistReceiver(Radio736 radio) {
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

      if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
         // Is our playlist (or none) attached to the audio service?
         boolean playlistAttached;
         playlistAttached = this.radio.audioService != null
            && (this.radio.audioService.getPlaylist() == null || this.radio.audioService.getPlaylist()
            .matches(this.radio.playlist));

         // Get the repeat and shuffle modes for the default playlist.
         RepeatMode repeatMode = this.radio.getRepeatMode();
         PlaylistMode playlistMode = this.radio.getPlaylistMode();

         // Get the playlist and verify that it was loaded via its class name.
         Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
         if (playlist != null) {
            if (!this.radio.getClass().getName().equals(playlist.getOwner())) {
               // Try to expand the playlist.
               this.radio.playlistLoaderStarted = false;
               this.radio.expandPlaylist();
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

         this.radio.playlistLoaderStarted = false;
      } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
         // Try to expand the playlist.
         this.radio.playlistLoaderStarted = false;
         this.radio.expandPlaylist();
      } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
         this.radio.playlistLoaderStarted = false;
      }
   }
}
