/*
 * Clears the playlistSaverStarted flag of the Radio731 given to the constructor when PlaylistSaver
 * reports either a finished save or an error, treating both alike. Radio731 registers it in
 * onStart and unregisters it in onStop, which also clears the flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio731$SavedPlaylistReceiver extends BroadcastReceiver 
{
    final Radio731 radio;

    public Radio731$SavedPlaylistReceiver(Radio731 radio)
    {
        this.radio = radio;
    }	
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
        {
            radio.playlistSaverStarted = false;
        }                	
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
        {
            radio.playlistSaverStarted = false;
        }
    }    
}
