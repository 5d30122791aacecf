/*
 * Clears Radio746.playlistSaving when PlaylistSaver reports either a saved playlist or an error.
 * savePlaylist raises that flag, and onSaveInstanceState stores it as PlaylistSaverStarted. No
 * other activity state changes here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio746$SavedPlaylistReceiver
    extends BroadcastReceiver {

    final Radio746 activity;

    public Radio746$SavedPlaylistReceiver( Radio746 activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        String action = intent.getAction();

        if ( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals( action ) ) {
            activity.playlistSaving = false;
        } else if ( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals( action ) ) {
            activity.playlistSaving = false;
        }
    }
}
