package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, syncs this screen with the audio service, which may already hold a playlist.
 */
final class Radio776AudioServiceConnection implements ServiceConnection {
    final Radio776 radio;

    Radio776AudioServiceConnection(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        radio.audioService = (AudioService)((ServiceBinder)binder).getService();
        radio.serviceBound = true;

        // Update the player's UI with the current state of the
        // audio service.
        radio.updatePlayerUi();

        if(radio.audioService != null && radio.audioService.getState() == PlayerState.Paused) {
            Radio776.showPausedState(radio);
        }

        // Don't do anything if the playlist isn't set.
        if(radio.playlist != null && radio.audioService != null) {

            // Three cases. If the service has no playlist, it takes this screen's and plays from
            // the saved position. If it has one of the same source, this screen adopts and shows
            // it. Otherwise playback is left alone.
            Playlist playlist = radio.audioService.getPlaylist();

            if(playlist == null || playlist.size() == 0) {
                // Load the playlist and play.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio776.getSavedPosition());
            }
            else if(radio.playlist.matches(playlist)) {
                // Switch to the service's instance of this playlist and play.
                radio.playlist = playlist;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio776.getSavedPosition());
                Radio776.getSavedPosition();

                // Show the service's playlist in the list.
                PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                if(adapter != null)
                    adapter.setPlaylist(playlist);
            }

            Radio776.getSavedPosition();
        }

        // Refresh the controls.
        Radio776.refreshControls(radio);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only the bound flag is cleared; audioService keeps its last value.
        radio.serviceBound = false;
    }
}
