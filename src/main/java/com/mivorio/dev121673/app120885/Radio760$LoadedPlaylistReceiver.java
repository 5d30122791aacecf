/*
 * Applies the playlist loader's result to the Radio760 activity. A loaded playlist owned by this
 * class replaces the activity's playlist with the user's saved modes, and is then pushed to the
 * service, bound to the list and saved. A result owned by another class, or PLAYLIST_NOT_LOADED,
 * falls back to expandPlaylist, which passes the track resources to the expander. Each of the
 * three actions clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * This receiver listens for broadcast messages from the playlist loader
     * and updates the playlist to match.
     */
    public class Radio760$LoadedPlaylistReceiver extends BroadcastReceiver {
        final Radio760 activity;

        public Radio760$LoadedPlaylistReceiver(Radio760 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
                // Taken before the playlist is replaced, since matches must compare against the
                // old one.
                boolean restartPlayer = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
                RepeatMode repeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();
                Playlist updated = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
                if (updated != null) {
                    // A foreign owner is treated like nothing loaded. The flag is cleared before
                    // expandPlaylist sets the expander flag, so only one job is marked running.
                    if (!activity.getClass().getName().equals(updated.getOwner())) {
                        activity.playlistLoaderStarted = false;
                        activity.expandPlaylist();
                        return;
                    }
                    activity.playlist = updated;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateList(activity.getListView());
                    activity.updateModeIndicators();
                    // Saving starts PlaylistSaver, whose reply clears playlistSaverStarted.
                    activity.savePlaylist();

                    if (restartPlayer) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                }
                // A PLAYLIST_LOADED broadcast without a playlist extra leaves the current playlist
                // unchanged and only clears the flag.
                activity.playlistLoaderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
                activity.playlistLoaderStarted = false;
                activity.expandPlaylist();
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
                activity.playlistLoaderStarted = false;
            }
        }
    }
