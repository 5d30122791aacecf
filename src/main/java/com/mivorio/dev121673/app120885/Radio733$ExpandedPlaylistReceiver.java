/*
 * Handles the PlaylistExpander's results for the Radio733 activity. An expanded playlist owned by
 * this activity replaces the activity's list and keeps the user's repeat and shuffle modes. It is
 * then redrawn, saved through PlaylistSaver and, when the service had no list or the same one,
 * pushed to the service. Every outcome, error included, removes the loading dialog and clears
 * playlistExpanding.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio733$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio733 activity;

    public Radio733$ExpandedPlaylistReceiver(Radio733 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            // Computed before the playlist is replaced, because matches must compare the service's
            // list with the old one; a service with no list also counts as in sync.
            boolean syncService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
            // The modes are read before the swap and written onto the new list, so they override
            // whatever modes the parcel carries.
            RepeatMode previousRepeatMode = activity.getRepeatMode();
            PlaylistMode previousPlaylistMode = activity.getPlaylistMode();
            Playlist parcelable = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (parcelable != null) {
                String classId = activity.getClass().getName();
                String listId = parcelable.getOwner();
                // A result owned by another class starts a fresh load instead: max age 0 while
                // track info is showing, otherwise 86,400,000 ms. The expander is done, so dialog 1
                // and its flag are cleared before the return.
                if (!classId.equals(listId)) {
                    Intent intr = new Intent(activity, PlaylistLoader.class);
                    intr.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio733_playlist.json");
                    long maxAge = (activity.showingTrackInfo) ? 0 : (1000 * 60 * 60 * 24); // one day
                    intr.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAge);
                    activity.playlistLoading = true;
                    activity.startService(intr);
                    activity.removeDialog(1);
                    activity.playlistExpanding = false;
                    return;
                }
                activity.playlist = parcelable;
                activity.playlist.setRepeatMode(previousRepeatMode);
                activity.playlist.setPlaylistMode(previousPlaylistMode);
                // By this point activity.playlist is already the new list, so applyPlaylist's
                // equals check compares the service's list with it.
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
            // Dialog 1 is the loading dialog that expandPlaylist shows; a result with no PLAYLIST
            // extra also ends the job here.
            activity.removeDialog(1);
            activity.playlistExpanding = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            activity.removeDialog(1);
            activity.playlistExpanding = false;
        }
    }
}
