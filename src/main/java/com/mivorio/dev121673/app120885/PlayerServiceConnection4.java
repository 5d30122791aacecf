/*
 * Connects Radio746 to the playback service and reconciles the playlists. On connect it stores the
 * service, refreshes the player UI and restarts the ticker if playback is paused. It then either
 * adopts the service's playlist when it matches the local one, or pushes the local playlist to a
 * service that has none. updateAfterConnect always runs last. Disconnect only clears
 * serviceConnected.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection {

  final Radio746 activity;

  PlayerServiceConnection4(Radio746 radio746)
  {
    activity = radio746;
  }

  public final void onServiceConnected(ComponentName pName, IBinder pService) {
    activity.audioService = (AudioService) ((ServiceBinder)pService).getService();
    activity.serviceConnected = true;
    activity.updatePlayerUi();

    if (activity.audioService != null) {
      if (activity.audioService.getState() == PlayerState.Paused) {
        activity.startTicker();
      }
    }

    // Reconciling the playlists needs both a local playlist and the service.
    if (activity.playlist != null && activity.audioService != null) {
      Playlist tempPl = activity.audioService.getPlaylist();
      if (tempPl != null && tempPl.size() != 0) {

        // If the service holds a different non-empty playlist, nothing is changed and the local
        // playlist stays as it is.
        if (activity.playlist.matches(tempPl)) {
          // From here on, the activity, the service and the adapter all share the service's
          // Playlist instance.
          activity.playlist = tempPl;
          activity.audioService.refreshPlaylist();
          // The playback mode is chosen from the playlist file name that getPlaylistFileName
          // returns.
          activity.audioService.setPlaybackMode(activity.getPlaylistFileName());
          activity.getPlaylistFileName();
          PlaylistAdapter pa = (PlaylistAdapter) activity.getListAdapter();
          if (pa != null) {
            pa.setPlaylist(tempPl);
          }
        }
      }
      else {
        // The service has no playlist or an empty one, so the local playlist is handed to it
        // before the refresh and the mode setting.
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refreshPlaylist();
        activity.audioService.setPlaybackMode(activity.getPlaylistFileName());
      }
      activity.getPlaylistFileName();
    }
    Radio746.updateAfterConnect(activity);
  }

  public final void onServiceDisconnected(ComponentName name) {
    activity.serviceConnected = false;
  }
}
