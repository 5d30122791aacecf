/*
 * Handles the PlaylistLoader's results for Radio737. A loaded playlist owned by this activity's
 * class becomes radio.playlist with the stored repeat and shuffle modes, is synced to the player
 * service, redrawn and saved again. A playlist owned by another class, or a PLAYLIST_NOT_LOADED
 * broadcast, falls back to startPlaylistExpander, which rebuilds the list from resources. An ERROR
 * broadcast only clears playlistLoaderStarted and starts no fallback.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio737$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio737 radio;

    public Radio737$LoadedPlaylistReceiver(Radio737 activity) {
        super();
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean checkPlayer = false;
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            if (radio.audioService != null) {
                // Checked before the local playlist is replaced, so a match means the service
                // still holds the list this activity had before.
                if (radio.audioService.getPlaylist() == null
                        || radio.audioService.getPlaylist().matches(radio.playlist)) {
                    checkPlayer = true;
                }
            }
            RepeatMode repeat = radio.getRepeatMode();
            PlaylistMode shuffle = radio.getPlaylistMode();
            Object loadedExtra = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            Playlist loaded = loadedExtra instanceof Playlist ? (Playlist) loadedExtra : null;
            if (loaded != null) {
                // A list owned by another class is not adopted; it is replaced through the
                // expander.
                if (!radio.getClass().getName().equals(loaded.getOwner())) {
                    // The loader flag is cleared first because startPlaylistExpander starts the
                    // next job and shows the loading dialog.
                    radio.playlistLoaderStarted = false;
                    radio.startPlaylistExpander();
                    return;
                }
                radio.playlist = loaded;
                radio.playlist.setRepeatMode(repeat);
                radio.playlist.setPlaylistMode(shuffle);
                radio.syncServicePlaylist(radio.playlist);
                radio.refreshList(radio.getListView());
                radio.updateModeIndicators();
                radio.startPlaylistSaver();
                // Only true when audioService was non-null at the start of this method.
                if (checkPlayer) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }
            // Reached with a missing or non-Playlist extra too; in that case nothing is adopted
            // and no expander starts.
            radio.playlistLoaderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            radio.playlistLoaderStarted = false;
            radio.startPlaylistExpander();
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            radio.playlistLoaderStarted = false;
        }
    }
}
