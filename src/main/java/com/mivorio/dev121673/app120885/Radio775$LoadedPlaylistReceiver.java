/*
 * Handles PlaylistLoader's broadcasts for Radio775, choosing between the saved playlist file and a
 * rebuild from resources. A loaded playlist owned by the activity's class is adopted as in
 * ExpandedPlaylistReceiver and saved again. A missing file, or one owned by another class, starts
 * PlaylistExpander with a playlist built from the path, modes and owner together with the four
 * track resource arrays, and shows loading dialog 1. ERROR only clears playlistLoaderStarted.
 * Together with ExpandedPlaylistReceiver this runs the chain that onCreate starts: load, expand
 * when needed, then save.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio775$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio775 radio775;

    public Radio775$LoadedPlaylistReceiver(Radio775 activity) {
        radio775 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        RepeatMode repeatMode;
        PlaylistMode playlistMode;
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            // Taken before the playlist is replaced: true when a service is bound and holds no
            // playlist or one matching the old activity playlist, so the service is moved to the
            // loaded one.
            boolean syncService = radio775.audioService != null && (radio775.audioService.getPlaylist() == null || radio775.audioService.getPlaylist().matches(radio775.playlist));
            // The user's stored modes are read first and applied to the loaded playlist, so
            // preferences win over the modes saved in the file.
            repeatMode = radio775.getRepeatMode();
            playlistMode = radio775.getPlaylistMode();
            Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if (playlist != null) {
                // Only a file written for this activity class is shown; a file with another owner
                // is handled like a missing file and rebuilt.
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
                    // Saving again rewrites the file with the current modes; SavedPlaylistReceiver
                    // clears this flag.
                    radio775.playlistSaverStarted = true;
                    radio775.startService(saverIntent);
                    if (syncService) {
                        radio775.audioService.setPlaylist(radio775.playlist);
                        radio775.audioService.refreshPlaylist();
                    }
                } else {
                    // The loader is finished here, so its flag is cleared before the expander's
                    // flag is set.
                    radio775.playlistLoaderStarted = false;
                    Playlist loadedPlaylist = new PlaylistBuilder(radio775).setPath("Radio775/radio_playlist_120885_121673_775").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(radio775.getPlaylistMode()).setRepeatMode(radio775.getRepeatMode()).setOwner(radio775.getClass().getName()).build();
                    // When build returns null, a long toast is shown and the list is refreshed
                    // with the playlist the activity already has.
                    if (loadedPlaylist != null) {
                        Intent expanderIntent = new Intent(radio775, PlaylistExpander.class);
                        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", loadedPlaylist);
                        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio775_track_files);
                        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio775_track_titles);
                        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio775_track_descriptions);
                        expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio775_track_types);
                        radio775.playlistExpanderStarted = true;
                        radio775.startService(expanderIntent);
                        // Dialog 1 stays up until ExpandedPlaylistReceiver removes it; cancelling
                        // it runs Radio775ExitOnCancelListener.
                        radio775.showDialog(1);
                        return;
                    }
                    Toast.makeText(radio775, "Unable to expand playlist.", 1).show();
                    radio775.refreshListView(radio775.getListView());
                    return;
                }
            }
            // Reached after adopting a matching playlist or when the PLAYLIST extra is null.
            radio775.playlistLoaderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            // No saved file: the same rebuild as an owner mismatch, through PlaylistExpander with
            // the track resource arrays.
            radio775.playlistLoaderStarted = false;
            Playlist expanderPlaylist = new PlaylistBuilder(radio775).setPath("Radio775/radio_playlist_120885_121673_775").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(radio775.getPlaylistMode()).setRepeatMode(radio775.getRepeatMode()).setOwner(radio775.getClass().getName()).build();
            if (expanderPlaylist != null) {
                Intent expanderIntent = new Intent(radio775, PlaylistExpander.class);
                expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", expanderPlaylist);
                expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio775_track_files);
                expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio775_track_titles);
                expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio775_track_descriptions);
                expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio775_track_types);
                radio775.playlistExpanderStarted = true;
                radio775.startService(expanderIntent);
                radio775.showDialog(1);
            } else {
                Toast.makeText(radio775, "Unable to expand playlist.", 1).show();
                radio775.refreshListView(radio775.getListView());
            }
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            // An error only clears the flag; no dialog was shown for the load, and the list is
            // left as it is.
            radio775.playlistLoaderStarted = false;
        }
    }
}
