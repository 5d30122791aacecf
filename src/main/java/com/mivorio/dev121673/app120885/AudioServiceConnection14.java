package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection14 implements ServiceConnection {
  final Radio755 activity;

  AudioServiceConnection14(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
    activity.serviceBound = true;
    activity.refreshPlayerState();
    // Volume is reapplied only when the service reports Paused, after the player state has been
    // refreshed.
    if (activity.audioService != null && activity.audioService.getState() == PlayerState.Paused) {
      activity.setPlaybackVolume();
    }
    if (activity.playlist != null && activity.audioService != null) {
      Playlist runningPlaylist = activity.audioService.getPlaylist();
      // A service with no playlist, or an empty one, is given this activity's playlist and the
      // saved playback mode.
      if (runningPlaylist == null || runningPlaylist.size() == 0) {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refreshPlaylist();
        activity.audioService.setPlaybackMode(activity.getSaveIndex());
      } else if (activity.playlist.matches(runningPlaylist)) {
        // The lists match, so the service's instance is adopted.
        activity.playlist = runningPlaylist;
        // When the lists match, the service's playlist wins and the adapter is pointed at it too.
        activity.audioService.refreshPlaylist();
        activity.audioService.setPlaybackMode(activity.getSaveIndex());
        activity.getSaveIndex();
        PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
        if (adapter != null) {
          adapter.setPlaylist(runningPlaylist);
        }
      }
      activity.getSaveIndex();
    }
    // Sync starts even when no playlist is loaded yet.
    activity.startSync();
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    activity.serviceBound = false;
  }
}
