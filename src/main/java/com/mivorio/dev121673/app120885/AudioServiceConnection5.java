/*
 * Binds a Radio774 screen to the playback service. On connect it stores the service, marks it
 * bound and refreshes the now-playing display. It then reconciles playlists: the screen adopts the
 * service's copy when that copy matches, or hands its own to the service when the service has
 * none. Connecting always ends with finishConnecting. Disconnect only clears the bound flag and
 * leaves the service reference in place.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection5 implements ServiceConnection {
   final Radio774 radio;

   AudioServiceConnection5(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder must be a ServiceBinder; any other binder type throws ClassCastException here.
      this.radio.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.radio.serviceBound = true;
      this.radio.refreshNowPlaying();
      // Only a paused service leads to resumePlayback; playing or stopped services are left as
      // they are.
      if(this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Paused) {
         Radio774.resumePlayback(this.radio);
      }

      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist servicePlaylist = this.radio.audioService.getPlaylist();
         // A non-empty service playlist that matches the local one replaces it, and the
         // adapter too. A null or empty one is filled from the local playlist instead.
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            // A non-empty service playlist that does not match is left untouched on both sides.
            if(this.radio.playlist.matches(servicePlaylist)) {
               this.radio.playlist = servicePlaylist;
               this.radio.audioService.refreshPlaylist();
               AudioService service = this.radio.audioService;
               service.setPlaybackMode(Radio774.getDefaultPlaylistMode());
               Radio774.getDefaultPlaylistMode();
               PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
               if(adapter != null) {
                  adapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refreshPlaylist();
            AudioService service = this.radio.audioService;
            service.setPlaybackMode(Radio774.getDefaultPlaylistMode());
         }

         Radio774.getDefaultPlaylistMode();
      }

      // Runs on every connect, whether or not any playlist was reconciled.
      Radio774.finishConnecting(this.radio);
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      // audioService keeps its last value, so later code must check serviceBound rather than only
      // test it for null.
      this.radio.serviceBound = false;
   }
}
