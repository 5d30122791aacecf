/*
 * Connects the Radio772 screen to the playback service. When the binder arrives, it stores the
 * service on the screen, marks it bound and refreshes playback state. It then reconciles the
 * playlists: a service with a null or empty playlist receives the screen's playlist, and a service
 * playlist that matches the screen's replaces the screen's copy and goes to the list adapter. On
 * disconnect only the bound flag is cleared, and the stored service reference stays in place.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection22
  implements ServiceConnection
{
  final Radio772 radio;

  AudioServiceConnection22(Radio772 r)
  {
    this.radio = r;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.radio.serviceBound = true;

    this.radio.refreshPlaybackState();

    // Only a paused player starts progress updates at this point.
    if ((this.radio.audioService != null) && (this.radio.audioService
      .getState() == PlayerState.Paused)) {
      this.radio.startProgressUpdates();
    }

    if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
      Playlist servicePlaylist = this.radio.audioService.getPlaylist();

      if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
        this.radio.audioService.setPlaylist(this.radio.playlist);

        this.radio.audioService.refreshPlaylist();

        this.radio.audioService.setPlaybackMode(Radio772.getPlaybackPosition());
      }
      else if (this.radio.playlist.matches(servicePlaylist)) {
        this.radio.playlist = servicePlaylist;

        this.radio.audioService.refreshPlaylist();

        this.radio.audioService.setPlaybackMode(Radio772.getPlaybackPosition());

        Radio772.getPlaybackPosition();

        PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();

        if (adapter != null)
          adapter.setPlaylist(servicePlaylist);
      }

      Radio772.getPlaybackPosition();
    }

    Radio772.refreshAfterBind(this.radio);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.serviceBound = false;
  }
}
