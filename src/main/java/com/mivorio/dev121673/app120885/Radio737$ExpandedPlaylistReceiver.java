/*
 * Handles the PlaylistExpander's results for Radio737. An expanded playlist owned by this
 * activity's class replaces radio.playlist: it takes the stored repeat and shuffle modes, is
 * synced to the player service, redrawn in the list, and handed to PlaylistSaver. A playlist owned
 * by another class instead starts a new PlaylistLoader run. In all cases except that early return,
 * the loading dialog 1 is removed and playlistExpanderStarted is cleared, so the activity can
 * start another job later.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio737$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio737 radio;

    public Radio737$ExpandedPlaylistReceiver(Radio737 activity) {
        super();
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean checkPlayer = false;
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            if (radio.audioService != null) {
                // Evaluated before radio.playlist is replaced, so it compares the service's list
                // with the old local one; a service without a list also qualifies.
                if (radio.audioService.getPlaylist() == null
                        || radio.audioService.getPlaylist().matches(radio.playlist)) {
                    checkPlayer = true;
                }
            }
            // The modes come from the shared preferences and are applied to the new list so the
            // user's choice survives the replacement.
            RepeatMode repeat = radio.getRepeatMode();
            PlaylistMode shuffle = radio.getPlaylistMode();
            Object expandedExtra = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            Playlist expanded = expandedExtra instanceof Playlist ? (Playlist) expandedExtra : null;
            if (expanded != null) {
                // An expanded list owned by another class starts a fresh load and returns early.
                // Dialog 1 is removed and playlistExpanderStarted is cleared first.
                if (!radio.getClass().getName().equals(expanded.getOwner())) {
                    Intent loaderIntent = new Intent(radio, PlaylistLoader.class);
                    String fileName = "Radio737_playlist.json";
                    loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", fileName);
                    long expiration;
                    if (radio.showingTrackInfo) {
                        expiration = 0L;
                    } else expiration = 24L * 60L * 60L * 1000L;
                    loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", expiration);
                    // Set before the service starts, so onStart and onCreate see a running job and
                    // do not start a second loader.
                    radio.playlistLoaderStarted = true;
                    radio.startService(loaderIntent);
                    radio.removeDialog(1);
                    radio.playlistExpanderStarted = false;
                    return;
                }
                radio.playlist = expanded;
                radio.playlist.setRepeatMode(repeat);
                radio.playlist.setPlaylistMode(shuffle);
                radio.syncServicePlaylist(radio.playlist);
                radio.refreshList(radio.getListView());
                radio.updateModeIndicators();
                radio.startPlaylistSaver();
                if (checkPlayer) {
                    // checkPlayer is true only when audioService was non-null above, so this
                    // pushes the new list to a service that had none or had the old one.
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }
            // Also reached when the extra is missing or not a Playlist, so the dialog never stays
            // up after a PLAYLIST_EXPANDED broadcast.
            radio.removeDialog(1);
            radio.playlistExpanderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            radio.removeDialog(1);
            radio.playlistExpanderStarted = false;
        }
    }
}
