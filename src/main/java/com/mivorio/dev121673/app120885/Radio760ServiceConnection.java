/*
 * Handles the audio service binding for Radio760. It stores the service, refreshes playback,
 * starts blinking if playback is paused, then reconciles playlists. An empty service playlist is
 * replaced with the screen's own. A matching one replaces the screen's playlist and the adapter's
 * data, so both use the service's object. A different non-empty playlist is left alone.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio760ServiceConnection implements ServiceConnection {
    Radio760ServiceConnection(Radio760 activity) {
        this.owner = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.owner.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.owner.serviceBound = true;
        this.owner.refreshPlayback();
        // Blinking starts only for the Paused state.
        if (this.owner.audioService != null && this.owner.audioService.getState() == PlayerState.Paused)
            this.owner.startBlinking();
        if (this.owner.playlist != null && this.owner.audioService != null) {
            Playlist servicePlaylist = this.owner.audioService.getPlaylist();
            // A null or empty service playlist takes the screen's playlist, and the playback mode
            // is then set from currentPlaylistKey().
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.owner.audioService.setPlaylist(this.owner.playlist);
                this.owner.audioService.refreshPlaylist();
                this.owner.audioService.setPlaybackMode(Radio760.currentPlaylistKey());
            }
            else if (this.owner.playlist.matches(servicePlaylist)) {
                PlaylistAdapter adapter;
                // Adopting the service's instance means the screen, the adapter and the service
                // all work on one playlist object.
                this.owner.playlist = servicePlaylist;
                this.owner.audioService.refreshPlaylist();
                this.owner.audioService.setPlaybackMode(Radio760.currentPlaylistKey());
                Radio760.currentPlaylistKey();
                adapter = (PlaylistAdapter) this.owner.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(servicePlaylist);
            }
            Radio760.currentPlaylistKey();
        }
        // This runs whether or not any playlist reconciliation took place.
        Radio760.refreshServiceState(this.owner);
    }

    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag changes here. audioService keeps its last reference.
        this.owner.serviceBound = false;
    }

    final Radio760 owner;
}
