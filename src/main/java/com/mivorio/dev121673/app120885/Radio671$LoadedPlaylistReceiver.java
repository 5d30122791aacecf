/*
 * Handles the playlist loader's broadcasts for the activity. A loaded playlist owned by this
 * activity class is adopted the same way as the expander's result. A playlist with another owner,
 * or a not-loaded answer, starts the expander, which builds the playlist from bundled resource
 * arrays. An error only clears the loader flag and leaves the playlist unchanged.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio671$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio671 activity;

    public Radio671$LoadedPlaylistReceiver(Radio671 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            boolean reattach;
            // Computed before the swap: the service is handed the loaded playlist again only if it
            // had none or was playing the activity's previous playlist.
            if(this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                reattach = true;
            } else {
                reattach = false;
            }

            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist loaded = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if(loaded != null) {
                if(!this.activity.getClass().getName().equals(loaded.getOwner())) {
                    // The loader flag is cleared before the expander starts, so only one of the
                    // two counts as running.
                    this.activity.playlistLoaderStarted = false;
                    this.activity.startPlaylistExpander();
                    return;
                }
                // The loaded playlist takes the stored repeat and shuffle modes, then goes to the
                // service, the list, the indicators and the saver.
                this.activity.playlist = loaded;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                this.activity.attachPlaylistToService(this.activity.playlist);
                this.activity.populateList(this.activity.getListView());
                this.activity.updateModeIndicators();
                this.activity.startPlaylistSaver();
                if(reattach) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }
            }

            // This is cleared even when the extra was null, so onStart can request a load again
            // later.
            this.activity.playlistLoaderStarted = false;
        } else if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            this.activity.playlistLoaderStarted = false;
            // When nothing could be loaded, the expander builds the playlist from resources; it
            // also shows the loading dialog.
            this.activity.startPlaylistExpander();
        } else if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            this.activity.playlistLoaderStarted = false;
        }

    }
}
