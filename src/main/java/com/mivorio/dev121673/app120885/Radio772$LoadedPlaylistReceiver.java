/*
 * Handles the outcome of the PlaylistLoader service that Radio772 starts when its track resources
 * need expanding. A loaded playlist owned by this activity class is installed in the list and the
 * service, while a foreign-owned or not-found playlist falls through to Radio772.expandPlaylist.
 * Each of the three handled actions clears playlistLoading, the flag Radio772 checks before
 * starting another load.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class Radio772$LoadedPlaylistReceiver extends BroadcastReceiver 
{

	final Radio772 radio;

	public Radio772$LoadedPlaylistReceiver(Radio772 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) 
        {
        	// Evaluated before the playlist field changes, so it compares the service with the
        	// playlist that was on screen.
        	boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
        	RepeatMode repeatMode = radio.getRepeatMode();
        	PlaylistMode playlistMode = radio.getPlaylistMode();
        	Parcelable p = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
        	if (p != null)
        	{
                if (!radio.getClass().getName().equals(((Playlist) p).getOwner()))
                {
                	// Different app's playlist, need to expand the files, titles, etc.
                	radio.playlistLoading = false;
                	radio.expandPlaylist();
                	return;
                }
                radio.playlist = (Playlist) p;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.updateListView(radio.getListView());
                radio.updateModeIndicators();
                radio.savePlaylist();
                if (updateService)
                {
        			radio.audioService.setPlaylist(radio.playlist);
        			radio.audioService.refreshPlaylist();
                }
        	}
            // A null parcel leaves the current playlist in place and only ends the load.
            radio.playlistLoading = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) 
        {
            radio.playlistLoading = false;
            radio.expandPlaylist();
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) 
        {
            // Nothing is retried here; onStart starts a new load if the playlist is still null.
            radio.playlistLoading = false;
        }
	}
}
