/*
 * Connects the Radio771 screen to the playback service. When the binder arrives, it stores the
 * service on the screen, marks it bound and refreshes playback. It then reconciles the playlists:
 * a service with a null or empty playlist receives the screen's playlist, and a matching service
 * playlist replaces the screen's copy and goes to the list adapter. On disconnect only the bound
 * flag is cleared, and the stored service reference stays in place.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3
  implements ServiceConnection
{
  final Radio771 radio;

  AudioServiceConnection3(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    this.radio.audioService = ((AudioService)((ServiceBinder)service).getService());
    this.radio.serviceBound = true;

    this.radio.refreshPlayback();

    // Only a paused player gets the playback UI update here.
    if ((this.radio.audioService != null) && (this.radio.audioService
      .getState() == PlayerState.Paused)) {
      Radio771.updatePlaybackUi(this.radio);
    }

    if ((this.radio.playlist != null) && (this.radio.audioService != null)) {
      Playlist servicePlaylist = this.radio.audioService.getPlaylist();

      if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
        this.radio.audioService.setPlaylist(this.radio.playlist);

        this.radio.audioService.refreshPlaylist();

        this.radio.audioService.setPlaybackMode(Radio771.getPlaybackPosition());
      }
      else if (this.radio.playlist.matches(servicePlaylist)) {
        this.radio.playlist = servicePlaylist;

        this.radio.audioService.refreshPlaylist();

        this.radio.audioService.setPlaybackMode(Radio771.getPlaybackPosition());

        Radio771.getPlaybackPosition();

        PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();

        if (adapter != null)
          adapter.setPlaylist(servicePlaylist);
      }

      Radio771.getPlaybackPosition();
    }

    Radio771.refreshAfterBind(this.radio);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    this.radio.serviceBound = false;
  }
}
