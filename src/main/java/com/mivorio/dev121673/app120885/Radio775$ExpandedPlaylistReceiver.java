/*
 * Handles PlaylistExpander's result broadcasts for Radio775. An expanded playlist owned by the
 * activity's class becomes the activity playlist, keeps the user's repeat and shuffle modes, is
 * handed to the audio service and the list, and is written to Radio775_playlist.json through
 * PlaylistSaver. A playlist with another owner starts PlaylistLoader on that file instead. Each
 * handled outcome, including ERROR and a null playlist, removes loading dialog 1 and clears
 * playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio775$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio775 radio775;

    public Radio775$ExpandedPlaylistReceiver(Radio775 activity) {
        radio775 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            RepeatMode repeatMode;
            PlaylistMode playlistMode;
            // Computed before the playlist is replaced: true when a service is bound and holds
            // either no playlist or one that matches the old activity playlist, so the service
            // follows the new list.
            boolean syncService = radio775.audioService != null && (radio775.audioService.getPlaylist() == null || radio775.audioService.getPlaylist().matches(radio775.playlist));
            // Modes are read from preferences before the parcel is used, so the user's current
            // settings override whatever modes the expanded playlist carries.
            repeatMode = radio775.getRepeatMode();
            playlistMode = radio775.getPlaylistMode();
            Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (playlist != null) {
                // Only a playlist owned by this class is shown and saved. One from another owner
                // triggers a load from Radio775_playlist.json; the expansion is done, so loading
                // dialog 1 is removed and the expander flag cleared before returning.
                if (radio775.getClass().getName().equals(playlist.getOwner())) {
                    radio775.playlist = playlist;
                    radio775.playlist.setRepeatMode(repeatMode);
                    radio775.playlist.setPlaylistMode(playlistMode);
                    radio775.syncServicePlaylist(radio775.playlist);
                    radio775.refreshListView(radio775.getListView());
                    radio775.updateShuffleIndicator(radio775.getPlaylistMode());
                    radio775.updateRepeatIndicator(radio775.getRepeatMode());
                    Intent saverIntent = new Intent(radio775, PlaylistSaver.class);
                    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio775.playlist);
                    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio775_playlist.json");
                    // Marks a save in flight; SavedPlaylistReceiver clears the flag on
                    // PLAYLIST_SAVED or ERROR.
                    radio775.playlistSaverStarted = true;
                    radio775.startService(saverIntent);
                    // The playlist is set on the service directly as well, after
                    // syncServicePlaylist has chosen its current index.
                    if (syncService) {
                        radio775.audioService.setPlaylist(radio775.playlist);
                        radio775.audioService.refreshPlaylist();
                    }
                } else {
                    Intent loadIntent = new Intent(radio775, PlaylistLoader.class);
                    loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio775_playlist.json");
                    // Max age is 0 while track info is shown, otherwise 86400000 ms, which is 24
                    // hours.
                    loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", radio775.showingTrackInfo ? 0L : 86400000L);
                    radio775.playlistLoaderStarted = true;
                    radio775.startService(loadIntent);
                    radio775.removeDialog(1);
                    radio775.playlistExpanderStarted = false;
                    return;
                }
            }
            radio775.removeDialog(1);
            radio775.playlistExpanderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            radio775.removeDialog(1);
            radio775.playlistExpanderStarted = false;
        }
    }
}
