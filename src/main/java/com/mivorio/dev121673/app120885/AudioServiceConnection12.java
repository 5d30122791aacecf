/*
 * Hooks Radio745 up to the audio service once binding completes: it stores the service, sets
 * serviceBound, refreshes the player UI, and calls Radio745.resumePlayback when the service
 * reports PlayerState.Paused. It then reconciles playlists. When the service list is non-empty and
 * matches the activity's, the activity adopts it and pushes it to the list adapter. When the
 * service holds no list, it receives the activity's. A non-empty list that does not match is left
 * alone. Disconnecting only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection12
        implements ServiceConnection {

    AudioServiceConnection12(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioService, otherwise these
        // casts throw.
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.serviceBound = true;
        activity.updatePlayerUi();
        if (activity.audioService != null && activity.audioService.getState() == PlayerState.Paused)
            Radio745.resumePlayback(activity);
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (activity.playlist.matches(servicePlaylist)) {
                    activity.playlist = servicePlaylist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setPlaybackMode(Radio745.defaultStreamId());
                    Radio745.defaultStreamId();
                    PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else {
                // Reached when the service playlist is null or has size 0, so the activity's list
                // seeds the service.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setPlaybackMode(Radio745.defaultStreamId());
            }
            Radio745.defaultStreamId();
        }
        Radio745.refreshPlayer(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }

    final Radio745 activity;
}
