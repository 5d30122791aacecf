/*
 * Handles binding to the audio service. On connect it stores the service, refreshes progress and
 * the play/pause button, reconciles the activity's playlist with the service's and updates the
 * track display. On disconnect it only clears audioServiceBound and leaves the audioService
 * reference in place.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Radio759 radio;

    PlayerServiceConnection(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        /* Map service binding to audio service object */
        this.radio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.radio.audioServiceBound = true;

        /* Update playback progress */
        this.radio.updatePlaybackProgress();

        /* If the player is paused, update the play/pause button state */
        if (this.radio.audioService != null) {
            final PlayerState state = this.radio.audioService.getState();
            if (state == PlayerState.Paused) {
                Radio759.updatePlayPauseState(this.radio);
            }
        }

        /* Sync the activity's playlist with the service's playlist */
        if (this.radio.playlist != null && this.radio.audioService != null) {
            final Playlist servicePlaylist = this.radio.audioService.getPlaylist();
            // A null or empty service playlist counts as none, so the activity's playlist is
            // handed to the service instead.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // When both describe the same playlist, the activity adopts the service's object
                // so both share one instance and the adapter shows it; when they differ, neither
                // side is changed.
                if (this.radio.playlist.matches(servicePlaylist)) {
                    this.radio.playlist = servicePlaylist;
                    this.radio.audioService.refreshPlaylist();
                    this.radio.audioService.setPlaybackMode(Radio759.currentPlaybackKey());
                    Radio759.currentPlaybackKey();
                    final PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                this.radio.audioService.setPlaylist(this.radio.playlist);
                this.radio.audioService.refreshPlaylist();
                this.radio.audioService.setPlaybackMode(Radio759.currentPlaybackKey());
            }
            Radio759.currentPlaybackKey();
        }
        // This runs even when no playlist is set.
        Radio759.updateTrackDisplay(this.radio);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.radio.audioServiceBound = false;
    }
}
