/*
 * Handles the PlaylistLoader's results for the Radio733 activity, and every outcome clears
 * playlistLoading. A loaded playlist owned by this activity is installed with the user's repeat
 * and shuffle modes, redrawn and saved. It is also handed to the service when the service had no
 * list or the same one. A foreign owner or a not-loaded result hands off to expandPlaylist, which
 * sends the bundled track arrays to PlaylistExpander.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio733$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio733 activity;

    public Radio733$LoadedPlaylistReceiver(Radio733 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            // Taken before activity.playlist is replaced, so matches still compares against the
            // old list.
            boolean syncService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            RepeatMode previousRepeatMode = activity.getRepeatMode();
            PlaylistMode previousPlaylistMode = activity.getPlaylistMode();
            Playlist parcelable = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if (parcelable != null) {
                String classId = activity.getClass().getName();
                String listId = parcelable.getOwner();
                // A list stored by another owner is not used; the loading flag is cleared before
                // expandPlaylist sets playlistExpanding, so only one job is marked as running.
                if (!classId.equals(listId)) {
                    activity.playlistLoading = false;
                    activity.expandPlaylist();
                    return;
                }
                activity.playlist = parcelable;
                activity.playlist.setRepeatMode(previousRepeatMode);
                activity.playlist.setPlaylistMode(previousPlaylistMode);
                activity.applyPlaylist(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updatePlaylistIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                activity.savePlaylist();
                if (syncService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            activity.playlistLoading = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.playlistLoading = false;
            activity.expandPlaylist();
        } else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            // On a loader error the list is left as it is and no expansion starts.
            activity.playlistLoading = false;
        }
    }
}
