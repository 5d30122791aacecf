package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes PlaylistLoader results: a playlist, no playlist, or an error.
 */
class LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio745 activity;
    
	public LoadedPlaylistReceiver(Radio745 activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
	        // As in the expander receiver, this is computed against the previous playlist.
	        boolean setServicePlaylist = (activity.audioService != null
	        		  && ((activity.audioService.getPlaylist() == null)
	        				  || activity.audioService.getPlaylist().matches(activity.playlist)));
	        RepeatMode repeatMode = activity.getRepeatMode();
	        PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist playlist = (Playlist) intent.getParcelableExtra(
					"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (playlist != null) {
        		// Not owned by this class: the expander rebuilds it from this activity's
        		// resources, and playlistLoaderStarted is cleared first.
        		if (!activity.getClass().getName().equals(playlist.getOwner())) {
            		// The playlist is not for this activity so expand it
        			activity.playlistLoaderStarted = false;
        			activity.startPlaylistExpander();
	                return;
        		}

	        	// Use the playlist immediately
	            activity.playlist = playlist;
	            activity.playlist.setRepeatMode(repeatMode);
	            activity.playlist.setPlaylistMode(playlistMode);
	            activity.updateServicePlaylist(activity.playlist);
            	
            	// Refresh the list using the loaded playlist
            	activity.refreshList(activity.getListView());
            	
            	activity.updateModeIcons();

                // Save the playlist locally using the PlaylistSaver
            	activity.savePlaylist();

                if (setServicePlaylist) {
                    // Load the playlist into the service
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refreshPlaylist();
                }
			}
    		activity.playlistLoaderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
    		// With no playlist loaded, the expander builds one from resources.
    		activity.playlistLoaderStarted = false;
    		activity.startPlaylistExpander();
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
    		// On error nothing is loaded, and the list stays as it was.
    		activity.playlistLoaderStarted = false;
        }
    }
}
