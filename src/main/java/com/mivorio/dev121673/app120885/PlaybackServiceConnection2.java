/*
 * Connects the activity to the audio service. On connect it stores the service, sets serviceBound
 * and calls refreshPlayerView, and a paused player starts the activity's delayed action. It then
 * reconciles playlists. A matching non-empty service playlist replaces the activity's instance and
 * is given to the adapter. A missing or empty one is replaced by the activity's playlist. Both
 * paths refresh the service playlist and set its playback mode. finishServiceSetup runs last in
 * every case, and disconnecting only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2
implements ServiceConnection {
   final Radio779 radio;

   PlaybackServiceConnection2(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.radio.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.radio.serviceBound = true;
      this.radio.refreshPlayerView();
      // getService may yield null, so the service is checked before its state is read.
      if(this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Paused) {
         this.radio.startDelayedAction();
      }

      if(this.radio.playlist != null && this.radio.audioService != null) {
         Playlist servicePlaylist = this.radio.audioService.getPlaylist();
         // A non-empty service playlist that does not match is left alone, and the activity keeps
         // its own.
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            if(this.radio.playlist.matches(servicePlaylist)) {
               // Adopting the service's instance makes the activity and the service share one
               // playlist object from here on.
               this.radio.playlist = servicePlaylist;
               this.radio.audioService.refreshPlaylist();
               AudioService service = this.radio.audioService;
               PlaybackMode fileName = Radio779.playlistFileName();
               service.setPlaybackMode(fileName);
               Radio779.playlistFileName();
               PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
               if(adapter != null) {
                  adapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            // The service receives the activity's playlist when it has none or an empty one.
            this.radio.audioService.setPlaylist(this.radio.playlist);
            this.radio.audioService.refreshPlaylist();
            AudioService service = this.radio.audioService;
            PlaybackMode fileName = Radio779.playlistFileName();
            service.setPlaybackMode(fileName);
         }

         Radio779.playlistFileName();
      }

      Radio779.finishServiceSetup(this.radio);
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.radio.serviceBound = false;
   }
}
