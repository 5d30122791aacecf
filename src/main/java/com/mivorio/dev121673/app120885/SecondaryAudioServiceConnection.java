/*
 * Binds a Radio775 screen to the playback service. On connect it stores the service, sets
 * serviceConnected and refreshes the playback state. It then syncs playlists with the service,
 * taking the service's copy when it matches or pushing the local one when the service's is null or
 * empty, and always ends with finishConnecting. Disconnect only clears serviceConnected;
 * audioService still points at the old service.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryAudioServiceConnection implements ServiceConnection {
   final Radio775 radio;

   SecondaryAudioServiceConnection(Radio775 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      // The binder must be a ServiceBinder, or this cast throws ClassCastException.
      this.radio.audioService = (AudioService)((ServiceBinder)service).getService();
      this.radio.serviceConnected = true;
      this.radio.refreshPlaybackState();
      // A paused player triggers startProgressBlink as soon as the service binds.
      if(this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Paused) {
         this.radio.startProgressBlink();
      }

      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist updatedList = this.radio.audioService.getPlaylist();
         // A matching, non-empty service playlist replaces the local one and the adapter's list.
         // A null or empty one is filled from the local playlist.
         if(updatedList != null && updatedList.size() != 0) {
            // When the service holds a different non-empty playlist, neither side changes.
            if(this.radio.playlist.matches(updatedList)) {
               this.radio.playlist = updatedList;
               this.radio.audioService.refreshPlaylist();
               this.radio.audioService.setPlaybackMode(Radio775.getDefaultPlaylistMode());
               Radio775.getDefaultPlaylistMode();
               PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
               if(adapter != null) {
                  adapter.setPlaylist(updatedList);
               }
            }
         } else {
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refreshPlaylist();
            this.radio.audioService.setPlaybackMode(Radio775.getDefaultPlaylistMode());
         }

         Radio775.getDefaultPlaylistMode();
      }

      // Called on every connect, even when the local playlist is null and no syncing took place.
      Radio775.finishConnecting(this.radio);
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.serviceConnected = false;
   }
}
