/*
 * On connect, stores the bound AudioService, sets bound, refreshes the playback UI and resumes the
 * paused-state UI when the service is paused. It then reconciles playlists between the activity
 * and the service. Controls are updated last, whether or not a playlist exists. A disconnect only
 * clears bound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio778PlaybackServiceConnection implements ServiceConnection {

    final Radio778 activity;

    Radio778PlaybackServiceConnection(Radio778 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.bound = true;
        activity.refreshPlaybackUi();

        // The null check covers a binder whose getService returns null; only a paused state
        // triggers resumePlaybackUi.
        if (activity.audioService != null
                && activity.audioService.getState() == PlayerState.Paused) {
            Radio778.resumePlaybackUi(activity);
        }

        PlaylistAdapter adapter;
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A non-empty service playlist takes priority. If it has the same source, the activity
            // and its adapter switch to it.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // If the service holds a different non-empty playlist, nothing is swapped and both
                // sides keep their own.
                if (activity.playlist.matches(servicePlaylist)) {
                    activity.playlist = servicePlaylist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setPlaybackMode(Radio778.getPlaybackMode());
                    Radio778.getPlaybackMode();
                    adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else {
                // If the service's playlist is null or empty, it receives the activity's playlist,
                // is refreshed, and then gets the current playback mode.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setPlaybackMode(Radio778.getPlaybackMode());
            }

            Radio778.getPlaybackMode();
        }

        // Runs even when no playlist was reconciled, so the controls reflect the new binding.
        Radio778.updatePlaybackControls(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }

}
