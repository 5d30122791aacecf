/*
 * Handles PlaylistLoader results for Radio741. A loaded playlist owned by this activity class
 * replaces the activity's playlist with the stored modes applied, then is synced to the service,
 * bound and saved. A foreign-owned playlist or a not-loaded result falls back to expandPlaylist.
 * An error only clears playlistLoading.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio741$LoadedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio741 activity;

	public Radio741$LoadedPlaylistReceiver(Radio741 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
    	
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {

			// This is evaluated against the old playlist before it is replaced, so a service
			// already playing that list follows the new one.
			boolean changePlaylists = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().matches(activity.playlist)); 
			
    		RepeatMode repeatMode = activity.getRepeatMode();
    		PlaylistMode playlistMode = activity.getPlaylistMode();
    		
    		Playlist playlist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
    		if (playlist != null) {
				if (!activity.getClass().getName().equals(playlist.getOwner())) {
					// Clearing the flag first means only playlistExpanding is set once expansion
					// starts.
					activity.playlistLoading = false;
					activity.expandPlaylist();
					
					return;
    			}

    			activity.playlist = playlist;
    			activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlaylistMode(playlistMode);

    			activity.syncServicePlaylist(activity.playlist);
    			activity.bindListView(activity.getListView());
    			
	    		activity.updateModeIndicators();
	    		
				// Save the new playlist
				activity.savePlaylist();
	    		
				if (changePlaylists) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			
			// This is also reached when the PLAYLIST extra is missing, so a null playlist still
			// ends the loading state.
			activity.playlistLoading = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {

			activity.playlistLoading = false;
			
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			activity.playlistLoading = false;
		}
	}
}
