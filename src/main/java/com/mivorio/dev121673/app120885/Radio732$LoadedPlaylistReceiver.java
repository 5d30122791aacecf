/*
 * Handles the PlaylistLoader's reply for Radio732. If this activity's class owns the loaded
 * playlist, it is adopted the same way as an expanded one. The saved repeat and shuffle modes are
 * reapplied, the playlist is merged into the audio service, the list and indicators are redrawn,
 * and the playlist is saved again. If another class owns the playlist, or the reply is NOT_LOADED,
 * the receiver falls back to expandPlaylist. That starts PlaylistExpander and shows progress
 * dialog 1. Each outcome clears playlistLoading, which the activity set before starting the
 * loader.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio732$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio732 activity;
	
	public Radio732$LoadedPlaylistReceiver(Radio732 radio) {
		activity = radio;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final Radio732 activity = this.activity;
		
        String action = intent.getAction();
        
		RepeatMode repeatMode;
		PlaylistMode playlistMode;

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Taken before activity.playlist is replaced, so matches compares with the playlist
			// the service may already be playing.
			boolean thisPlaylistPlaying = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			repeatMode = activity.getRepeatMode();
			playlistMode = activity.getPlaylistMode();
     		Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
     		if (playlist != null) {
     			if (!activity.getClass().getName().equals(playlist.getOwner())) {
     				// The saved playlist belongs to another activity, so expand this one's playlist
     				activity.playlistLoading = false;
     				activity.expandPlaylist();
     				return;
     			}
     			activity.playlist = playlist;
 				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
         		
         		// Merge this playlist with the existing one if one is currently loaded
         		activity.mergePlaylist(activity.playlist);
         		activity.populateList(activity.getListView());
         		
            	activity.updateModeIndicators();
            	activity.savePlaylist();
         		if (thisPlaylistPlaying) {
         			// Reload the playlist in the service if it was playing this one
    				activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refreshPlaylist();
         		}
         	}
			activity.playlistLoading = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.playlistLoading = false;
			activity.expandPlaylist();
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			activity.playlistLoading = false;
		}
    }
}
