/*
 * Applies a playlist broadcast by the playlist expander to the Radio760 activity. A result owned
 * by this activity's class replaces activity.playlist and keeps the user's repeat and shuffle
 * modes. It is then pushed to the audio service and the list, and saved. A result owned by another
 * class starts PlaylistLoader again instead. Every handled action ends with
 * playlistExpanderStarted false and the waiting dialog that expandPlaylist showed removed.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * This receiver listens for broadcast messages from the playlist expander
     * and updates the playlist to match.
     */
    public class Radio760$ExpandedPlaylistReceiver extends BroadcastReceiver {
        final Radio760 activity;

        public Radio760$ExpandedPlaylistReceiver(Radio760 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
                // Computed before the playlist is replaced, because matches must compare with the
                // old activity playlist. The service is refreshed at the end only if it has no
                // playlist or holds one matching the old list.
                boolean restartPlayer = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
                // Both modes come from the shared preferences, so the new playlist keeps what the
                // user last chose.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlaylistMode playlistMode = activity.getPlaylistMode();
                Playlist updated = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
                if (updated != null) {
                    // A playlist owned by another class is not used. A one-day reload from the
                    // file is started instead; the dialog is removed and the flag reset before
                    // returning here.
                    if (!activity.getClass().getName().equals(updated.getOwner())) {
                        Intent loadIntent = new Intent(activity, PlaylistLoader.class);
                        loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio760_playlist.json");
                        // The max age is 0 while the track info dialog is showing, otherwise
                        // 24*60*60*1000 = 86,400,000 ms.
                        loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo ? 0L : 24 * 60 * 60 * 1000L));
                        // Set before startService so that a save of instance state in between
                        // records the load as running.
                        activity.playlistLoaderStarted = true;
                        activity.startService(loadIntent);
                        activity.removeDialog(Radio760.DIALOG_ID_WAITING_FOR_PLAYLIST);
                        activity.playlistExpanderStarted = false;
                        return;
                    }
                    activity.playlist = updated;

                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    activity.updateServicePlaylist(activity.playlist);
                    activity.updateList(activity.getListView());
                    activity.updateModeIndicators();
                    activity.savePlaylist();

                    // updateServicePlaylist may already have handed the playlist over; this second
                    // handover depends only on the condition taken before the replacement.
                    if (restartPlayer) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refreshPlaylist();
                    }
                }
                activity.removeDialog(Radio760.DIALOG_ID_WAITING_FOR_PLAYLIST);
                activity.playlistExpanderStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
                // A failed expansion clears only the flag and the dialog; the list keeps whatever
                // playlist it had, which may be null.
                activity.removeDialog(Radio760.DIALOG_ID_WAITING_FOR_PLAYLIST);
                activity.playlistExpanderStarted = false;
            }
        }
    }
