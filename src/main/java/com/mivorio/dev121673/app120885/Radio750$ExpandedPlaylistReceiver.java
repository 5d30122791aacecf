/*
 * Handles the PlaylistExpander's reply for Radio750. A PLAYLIST_EXPANDED playlist owned by this
 * activity class replaces the activity's playlist, keeps the repeat and shuffle modes stored in
 * the preferences, goes to the service, the list and the indicators, and is saved again. A
 * playlist owned by another class starts a fresh PlaylistLoader run instead. Both actions end by
 * clearing playlistExpanderStarted and dismissing progress dialog 1 on every path.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio750$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio750 activity;
    public Radio750$ExpandedPlaylistReceiver(Radio750 radio) {
        super();
        activity = radio;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {

            // Whether the service uses no playlist or the one shown here.
            boolean isServicePlaylistAttached = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().matches(activity.playlist));

            // Grab settings before we change them.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();

            // The attachment test and the mode reads above run before activity.playlist is
            // replaced, so they see the playlist the screen showed until now rather than the new
            // one.
            Playlist receivedPlaylist = intent.getParcelableExtra(
                    "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (receivedPlaylist != null) {

                // See if playlist belongs to this activity.
                String classId = activity.getClass().getName();
                if (!classId .equals(receivedPlaylist.getOwner())) {

                    Intent loadPlaylistIntent = new Intent(activity, PlaylistLoader.class);
                    loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                            "Radio750_playlist.json");
                    // Max age is 0 while track info is showing and 24*60*60*1000 = 86,400,000 ms
                    // (one day) otherwise.
                    loadPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            (activity.showingTrackInfo ? 0L : 24*60*60*1000L));

                    activity.playlistLoaderStarted = true;

                    activity.startService(loadPlaylistIntent);
                    activity.removeDialog(1);
                    activity.playlistExpanderStarted = false;
                    return;
                }

                // From here the steps match LoadedPlaylistReceiver: apply the stored modes, sync
                // the service, refill the list, update the indicators and save.
                activity.playlist = receivedPlaylist;

                // Apply settings from before the playlist changed.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.setupList(activity.getListView());
                activity.updateIndicators();

                // Save latest version.
                activity.savePlaylist();

                // A service that had no playlist, or the one shown before, is pointed at the new
                // playlist again after the sync.
                if (isServicePlaylistAttached) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            activity.removeDialog(1);
            activity.playlistExpanderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            activity.removeDialog(1);
            activity.playlistExpanderStarted = false;
        }
    }
}
