/*
 * Handles the results of the PlaylistLoader that Radio781 starts from onCreate, onStart or
 * ExpandedPlaylistReceiver. A loaded playlist owned by Radio781 replaces the screen's playlist,
 * gets the stored shuffle and repeat modes, is attached to the audio service, shown and saved
 * back. A playlist owned by another class, or a PLAYLIST_NOT_LOADED result, hands over to the
 * resource expansion instead. Every outcome clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio781$LoadedPlaylistReceiver extends BroadcastReceiver
{
	final Radio781 activity;
    
    public Radio781$LoadedPlaylistReceiver(Radio781 audiomain)
    {
        super();
        activity = audiomain;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(s))
        {
            // Computed before the playlist field changes: true when the service has no playlist or
            // one matching the old playlist, which decides whether the service is switched to the
            // new list at the end.
            boolean flag = false;
            if(activity.audioService != null)
            {
                Playlist playlist = activity.audioService.getPlaylist();
                if(playlist == null || playlist.matches(activity.playlist))
                    flag = true;
            }
            RepeatMode repeatmode = activity.getRepeatMode();
            PlaylistMode playlistmode = activity.getPlaylistMode();
            Playlist playlist1 = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
            if(playlist1 != null)
            {
                // The owner is the class name that PlaylistBuilder.setOwner stored; a mismatch
                // means the file held another screen's list, so it is rebuilt from the bundled
                // resources. The loader flag is cleared before expandPlaylist sets the expander
                // flag, so only one job counts as running.
                if(!activity.getClass().getName().equals(playlist1.getOwner()))
                {
                    activity.playlistLoaderStarted = false;
                    activity.expandPlaylist();
                    return;
                }
                // Assigning the field before attachPlaylistToService matters: that method compares
                // the service's list with this field.
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlaylistMode(playlistmode);
                activity.attachPlaylistToService(activity.playlist);
                activity.populateList(activity.getListView());
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                Intent intent2 = new Intent(activity, PlaylistSaver.class);
                intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
                intent2.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio781_playlist.json");
                activity.playlistSaverStarted = true;
                activity.startService(intent2);
                if(flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // Reached both after adopting a playlist and when the PLAYLIST extra is missing, so
            // the flag never stays set after PLAYLIST_LOADED.
            activity.playlistLoaderStarted = false;
        } else
        if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(s))
        {
            // Nothing was loaded, so the expansion from resources takes over; it shows the loading
            // dialog until ExpandedPlaylistReceiver removes it.
            activity.playlistLoaderStarted = false;
            activity.expandPlaylist();
        } else
        if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(s))
        {
            // An error only ends the load; the list keeps whatever playlist it already had.
            activity.playlistLoaderStarted = false;
        }
    }
}
