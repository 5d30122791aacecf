/*
 * Connects the Radio757 activity to the playback service and reconciles their playlists. On
 * connect it stores the service, marks it bound and refreshes the player UI, and it starts the
 * time blink if the service is paused. It then hands the activity's playlist to a service that has
 * none, or adopts the service's own playlist when the two match; a different non-empty service
 * playlist is left unchanged. Disconnecting only clears the bound flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackConnection implements ServiceConnection
  {
    final Radio757 radio;

    AltPlaybackConnection(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
      radio.audioService = ((AudioService)((ServiceBinder)binder).getService());
      radio.serviceBound = true;
      radio.updatePlayerUi();

      if ( radio.audioService != null && radio.audioService.getState() == PlayerState.Paused ) {
        radio.startTimeBlink();
      }
      if (radio.playlist != null && radio.audioService != null)
      {
        Playlist servicePlaylist = radio.audioService.getPlaylist();
        if ((servicePlaylist == null) || (servicePlaylist.size() == 0))
        {
          // the service has nothing queued yet, hand it our playlist
          radio.audioService.setPlaylist(radio.playlist);
          radio.audioService.refreshPlaylist();
          radio.audioService.setPlaybackMode( Radio757.getCurrentIndex() );
        }
        else if (radio.playlist.matches(servicePlaylist))
        {
          // adopt the playlist the service is already using
          radio.playlist = servicePlaylist;
          radio.audioService.refreshPlaylist();
          radio.audioService.setPlaybackMode( Radio757.getCurrentIndex() );
          Radio757.getCurrentIndex();
          // The list adapter may not be set yet, so it is only pointed at the service's playlist
          // when it exists.
          PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
          if (adapter != null)
            adapter.setPlaylist(servicePlaylist);
        }
        Radio757.getCurrentIndex();
      }
      Radio757.refreshAudioState(radio);
    }

    public final void onServiceDisconnected(ComponentName name)
    {
      radio.serviceBound = false;
    }
  }
