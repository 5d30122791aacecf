/*
 * Handles the playlist expander's result broadcasts for the activity. An expanded playlist owned
 * by this activity class replaces the activity's playlist, keeps the stored repeat and shuffle
 * modes, goes to the audio service, is shown in the list and is saved. A playlist with another
 * owner sends the flow back to the loader instead. Every outcome ends with the loading dialog (id
 * 1) removed and the expander flag cleared, so a later load can start.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio671$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio671 activity;

    public Radio671$ExpandedPlaylistReceiver(Radio671 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            boolean reattach;
            // Decided before the playlist is replaced. The service gets the new playlist again at
            // the end only if it had none or held one matching the activity's old playlist, so a
            // service playing some other list is left alone.
            if(this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().matches(this.activity.playlist))) {
                reattach = true;
            } else {
                reattach = false;
            }

            // The modes come from the activity's stored preferences, not from the expanded
            // playlist, so the user's choice survives the swap.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist expanded = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
            if(expanded != null) {
                // For a foreign owner, the loader runs again with a max age of 86,400,000 ms (one
                // day), or 0 while track info shows. The expander is done, so dialog 1 and its
                // started flag are cleared before this return.
                if(!this.activity.getClass().getName().equals(expanded.getOwner())) {
                    Intent loaderIntent = new Intent(this.activity, PlaylistLoader.class);
                    loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio671_playlist.json");
                    long maxAgeMillis;
                    if(this.activity.showingTrackInfo) {
                        maxAgeMillis = 0L;
                    } else {
                        maxAgeMillis = 86400000L;
                    }

                    loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", maxAgeMillis);
                    // The loader flag is set before starting the service, so onCreate and onStart
                    // do not begin a second load while this one runs.
                    this.activity.playlistLoaderStarted = true;
                    this.activity.startService(loaderIntent);
                    this.activity.removeDialog(1);
                    this.activity.playlistExpanderStarted = false;
                    return;
                }
                // The adoption steps run in this order: modes, service, list, indicators, then the
                // saver, which writes the playlist out so the loader can read it next time.
                this.activity.playlist = expanded;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                this.activity.attachPlaylistToService(this.activity.playlist);
                this.activity.populateList(this.activity.getListView());
                this.activity.updateModeIndicators();
                this.activity.startPlaylistSaver();
                if(reattach) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }
            }

            // This also runs when the broadcast carries no playlist, so a null extra still ends
            // the wait.
            this.activity.removeDialog(1);
            this.activity.playlistExpanderStarted = false;
        } else if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            // On an expander error the playlist stays as it was; only the dialog and the flag are
            // cleared.
            this.activity.removeDialog(1);
            this.activity.playlistExpanderStarted = false;
        }

    }
}
