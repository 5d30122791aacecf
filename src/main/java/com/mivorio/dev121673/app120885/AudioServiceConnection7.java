/*
 * Wires the activity to the audio service once it is bound: stores the service, sets the bound
 * flag and refreshes the playback UI, then reconciles the activity's playlist with the service's
 * before starting cache sync. Disconnection only clears the bound flag and leaves the service
 * reference in place.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection7 implements ServiceConnection {
  final Radio671 radio;

  AudioServiceConnection7(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    ServiceBinder binder = (ServiceBinder)service;
    this.radio.audioService = ((AudioService)binder.getService());
    this.radio.serviceBound = true;
    this.radio.refreshPlaybackUi();
    // A paused service starts the time blink, so the paused state shows as soon as the screen
    // binds.
    if (this.radio.audioService != null
        && this.radio.audioService.getState() == PlayerState.Paused) {
      this.radio.startTimeBlink();
    }
    if (this.radio.playlist != null
        && this.radio.audioService != null) {
      Playlist loaded = this.radio.audioService.getPlaylist();
      // A non-empty service playlist is adopted only if it matches the activity's; on a mismatch,
      // neither list changes.
      if (loaded != null
          && loaded.size() != 0) {
        if (this.radio.playlist.matches(loaded)) {
          this.radio.playlist = loaded;
          this.radio.audioService.refreshPlaylist();
          this.radio.audioService.setPlaybackMode(Radio671.getPlaybackMode());
          Radio671.getPlaybackMode();
          PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
          if (adapter != null) {
            adapter.setPlaylist(loaded);
          }
        }
      } else {
        // A null or empty service playlist is replaced with the activity's, and the service also
        // gets the current playback mode.
        this.radio.audioService.setPlaylist(this.radio.playlist);
        this.radio.audioService.refreshPlaylist();
        this.radio.audioService.setPlaybackMode(Radio671.getPlaybackMode());
      }
      Radio671.getPlaybackMode();
    }
    this.radio.startCacheSync();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.serviceBound = false;
  }
}
