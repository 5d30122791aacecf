/*
 * Clears Radio760.playlistSaverStarted when the playlist saver reports success or an error. As a
 * result the flag that onSaveInstanceState stores stays true only while a save is outstanding.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * This receiver listens for broadcast messages from the playlist to disk
     * saver. It clears the started indicator.
     */
    public class Radio760$SavedPlaylistReceiver extends BroadcastReceiver {
        final Radio760 activity;

        public Radio760$SavedPlaylistReceiver(Radio760 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
                activity.playlistSaverStarted = false;
            }
            else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
                // A failed save is not shown to the user, and the playlist stays in memory
                // unchanged.
                activity.playlistSaverStarted = false;
            }
        }
    }
