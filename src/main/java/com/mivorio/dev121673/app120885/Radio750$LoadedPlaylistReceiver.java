/*
 * Handles the PlaylistLoader's reply for Radio750. A loaded playlist owned by this activity class
 * replaces the shown one with the stored repeat and shuffle modes kept, is synced to the service,
 * shown, reflected in the indicators and saved again. A playlist owned by another class, or a
 * PLAYLIST_NOT_LOADED reply, leads to expandPlaylist, while an ERROR reply only clears
 * playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio750$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio750 activity;
    public Radio750$LoadedPlaylistReceiver(Radio750 radio) {
        super();
        activity = radio;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {

            // Whether the service uses no playlist or the one shown here.
            boolean isServicePlaylistAttached = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));

            // Grab settings before we switch playlist.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();

            Playlist receivedPlaylist = intent.getParcelableExtra(
                    "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if (receivedPlaylist != null) {

                // See if playlist belongs to this activity.
                String classId = activity.getClass().getName();
                // The loader flag is cleared before expandPlaylist so the loader is no longer
                // marked as running once the expander starts.
                if (!classId .equals(receivedPlaylist.getOwner())) {

                    // Build playlist from instance resources.
                    activity.playlistLoaderStarted = false;
                    activity.expandPlaylist();
                    return;
                }

                activity.playlist = receivedPlaylist;

                // Apply settings from before the playlist changed.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
                activity.updateIndicators();

                // Save latest version.
                activity.savePlaylist();

                // Same service hand-over as in ExpandedPlaylistReceiver, decided by the attachment
                // test made before the replacement.
                if (isServicePlaylistAttached) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // A null playlist in the extra still ends the load here, with no fallback to the
            // expander.
            activity.playlistLoaderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.playlistLoaderStarted = false;
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            // On ERROR nothing is built from resources, so the activity's playlist stays as it
            // was.
            activity.playlistLoaderStarted = false;
        }
    }
}
