/*
 * Handles PlaylistExpander results for the Radio735 given to the constructor. An expanded playlist
 * owned by this activity class replaces activity.playlist with the stored repeat and shuffle modes
 * reapplied, is handed to the audio service, rebound to the list, refreshes both indicators and is
 * written out through PlaylistSaver; a playlist owned elsewhere starts a PlaylistLoader job
 * instead. Every path, ERROR included, ends by removing the loading dialog and clearing
 * expanderStarted, which is what lets onCreate and onStart start another load.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio735$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio735 activity;

    public Radio735$ExpandedPlaylistReceiver(Radio735 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            boolean wasPlaying = false;
            if (null != activity.audioService) {
                // Computed before activity.playlist is replaced, so it compares the service's
                // playlist with the old list; it is also true when the service holds no playlist
                // at all, and false when no service is bound.
                wasPlaying = null == activity.audioService.getPlaylist()
                        || activity.audioService.getPlaylist().matches(activity.playlist);
            }

            // Both modes come from SharedPreferences, so the user's choice survives the swap even
            // though the expanded playlist carries the modes it was built with.
            RepeatMode lastRepeatMode = activity.getRepeatMode();
            PlaylistMode lastPlaylistMode = activity.getPlaylistMode();
            Playlist expanded = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if (null != expanded) {
                // Make sure the playlist belongs to this activity
                // A playlist owned by another activity starts a new load instead. The expander is
                // done, so the loading dialog and expanderStarted are cleared before the return.
                if (!activity.getClass().getName().equals(expanded.getOwner())) {
                    Intent load = new Intent(activity, PlaylistLoader.class);
                    load.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
                        "Radio735_playlist.json"
                    );
                    // The cache age limit is 0 while the track info dialog is shown and otherwise
                    // one day, 24*60*60*1000 = 86,400,000 ms, the same rule as in onCreate.
                    load.putExtra(
                        "com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                        (activity.showingTrackInfo) ? 0L : 24 * 60 * 60 * 1000L
                    );
                    // loaderStarted is set before the service starts, so LoadedPlaylistReceiver
                    // takes the next step and onCreate and onStart don't queue a second load.
                    activity.loaderStarted =  true;
                    activity.startService(load);
                    activity.removeDialog(Radio735.DIALOG_LOADING);
                    activity.expanderStarted = false;
                    return;
                }
                activity.playlist = expanded;
                // Keep the loop and shuffle modes
                activity.playlist.setRepeatMode(lastRepeatMode);
                activity.playlist.setPlaylistMode(lastPlaylistMode);
                // activity.playlist is already the expanded list here, so syncWithServicePlaylist
                // compares the service's playlist against the new one when carrying over the
                // current track.
                activity.syncWithServicePlaylist(activity.playlist);
                activity.bindListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                
                // Save the expanded playlist
                Intent save = new Intent(activity, PlaylistSaver.class);
                save.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
                    activity.playlist
                );
                save.putExtra(
                    "com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
                    "Radio735_playlist.json"
                );
                // saverStarted stays set until SavedPlaylistReceiver hears PLAYLIST_SAVED or
                // ERROR, or onStop clears it.
                activity.saverStarted = true;
                activity.startService(save);

                // When the service was on the old list or had none, it gets the new list again and
                // refreshes, after the handoff already made inside syncWithServicePlaylist.
                if (wasPlaying) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            activity.removeDialog(Radio735.DIALOG_LOADING);
            activity.expanderStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            // An expander failure leaves activity.playlist unchanged; only the dialog and the flag
            // are reset.
            activity.removeDialog(Radio735.DIALOG_LOADING);
            activity.expanderStarted = false;
        }
    }
}
