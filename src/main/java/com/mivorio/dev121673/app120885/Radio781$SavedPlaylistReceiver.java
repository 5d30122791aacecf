/*
 * Marks the playlist save as finished: Radio781 sets playlistSaverStarted when it starts
 * PlaylistSaver, and this receiver clears it on the saver's PLAYLIST_SAVED or ERROR broadcast
 * alike, so the flag covers exactly the time a save is in flight.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio781$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio781 activity;
    
    /**
     * Keeps the screen whose saver flag it clears; set only here.
     */
    public Radio781$SavedPlaylistReceiver(Radio781 audiomain)
    {
        super();
        activity = audiomain;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(s))
        {
            activity.playlistSaverStarted = false;
        } else
        if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(s))
        {
            activity.playlistSaverStarted = false;
        }
    }
}
