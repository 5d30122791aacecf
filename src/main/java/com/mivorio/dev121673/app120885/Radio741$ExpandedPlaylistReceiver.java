/*
 * Handles the result of playlist expansion for Radio741. An expanded playlist owned by this
 * activity class becomes the activity's playlist and keeps the stored repeat and shuffle modes. It
 * is then synced to the service, bound to the list and saved. A playlist with another owner starts
 * a fresh PlaylistLoader run instead. Every outcome closes dialog 1 and clears playlistExpanding.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio741$ExpandedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio741 activity;

	public Radio741$ExpandedPlaylistReceiver(Radio741 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
    	
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {

			// This is computed before the playlist is replaced. The service switches to the new
			// list only if it has none, or if it holds a list matching the old one.
			boolean changePlaylists = activity.audioService != null && (activity.audioService.getPlaylist() == null || 
					activity.audioService.getPlaylist().matches(activity.playlist)); 
			
    		RepeatMode repeatMode = activity.getRepeatMode();
    		PlaylistMode playlistMode = activity.getPlaylistMode();
    		
    		Playlist playlist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
    		if (playlist != null) {
    			if (!activity.getClass().getName().equals(playlist.getOwner())) {
    				
					Intent loadIntent = new Intent(activity, PlaylistLoader.class);
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio741_playlist.json");
					// A zero maximum age, used while track info is showing, forces a fresh load.
					// Otherwise a saved file up to 86,400,000 ms (one day) old may be used.
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo ? 0L : 86400000L);
					activity.playlistLoading = true;
					activity.startService(loadIntent);
					
					activity.removeDialog(1);
					activity.playlistExpanding = false;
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
			
			activity.removeDialog(1);
			activity.playlistExpanding = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(1);
			activity.playlistExpanding = false;
		}
	}
}
