package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Implement the Android ServiceConnection interface. */
final class Radio749PlaybackConnection implements ServiceConnection {
    /** The owning radio */
    final Radio749 radio;

    /** Create a service connection for the given activity */
    Radio749PlaybackConnection(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the binder is a ServiceBinder; any other binder throws ClassCastException.
        radio.audioService = (AudioService) ((ServiceBinder) service).getService();

        // The service reference and the bound flag are set before the UI refresh runs.
        radio.serviceBound = true;
        radio.updatePlaybackUi();
        if (radio.audioService != null) {
            // If playback is paused, resume from the pause
            PlayerState state = radio.audioService.getState();
            if (state == PlayerState.Paused) {
                radio.startBlinking();
            }
        }

        // Update the playlist, if we have one
        if ((radio.playlist != null) && (radio.audioService != null)) {
            Playlist serviceList = radio.audioService.getPlaylist();
            // An empty service playlist is replaced by ours, then the saved position is restored.
            if ((serviceList == null) || (serviceList.size() == 0)) {
                // We have a playlist but the service doesn't have one yet - add ours
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio749.getSavedPosition());
            } else if (radio.playlist.matches(serviceList)) {
                // An equivalent service playlist is adopted, so the activity, the adapter and the
                // service share one instance. A different non-empty service playlist is left
                // untouched.
                radio.playlist = serviceList;
                radio.audioService.refreshPlaylist();
                radio.audioService.setPlaybackMode(Radio749.getSavedPosition());
                Radio749.getSavedPosition();

                // Make sure the adapter is not null
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            Radio749.getSavedPosition();
        }

        // Runs on every connect, whichever playlist branch was taken.
        Radio749.updateUiAfterConnect(radio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
