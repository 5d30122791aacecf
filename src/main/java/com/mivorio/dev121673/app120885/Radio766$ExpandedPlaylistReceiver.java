/*
 * Receives the PlaylistExpander's result for Radio766. A playlist owned by this activity replaces
 * the current list, takes the stored shuffle and repeat modes, is merged into the audio service,
 * redrawn and saved; a playlist owned by another class starts a PlaylistLoader instead. Each path
 * that ends the job dismisses the loading dialog and clears playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

public class Radio766$ExpandedPlaylistReceiver extends BroadcastReceiver {
    final Radio766 activity;

    public Radio766$ExpandedPlaylistReceiver(Radio766 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
    	if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
            boolean wasPlaying = false;
	    	// Worked out before activity.playlist is replaced, because it compares the service's
	    	// list with the old one; true when the service is bound and has no list or a matching
	    	// one.
	    	if ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || 
            		activity.audioService.getPlaylist().matches(activity.playlist))) {
                wasPlaying = true;
	    	}
	    	
	    	RepeatMode repeat = activity.getRepeatMode();
            PlaylistMode shuffle = activity.getPlaylistMode();
            
    		Playlist active = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
    		if (active != null) {
                if (!activity.getClass().getName().equals(active.getOwner())) {
                	//The expanded playlist belongs to another activity; load this one's instead.
		            Intent loader = new Intent(activity, PlaylistLoader.class);
		            loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
		            		"Radio766_playlist.json");
		            loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
                            activity.showingTrackInfo ? 0L : DateUtils.DAY_IN_MILLIS);
		            activity.playlistLoaderStarted = true;
		            activity.startService(loader);
		            activity.removeDialog(Radio766.DIALOG_LOADING_PLAYLIST);
		            activity.playlistExpanderStarted = false;
		            return;
                }

                activity.playlist = active;

	            activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlaylistMode(shuffle);

                activity.mergePlaylist(activity.playlist);
                
                //Setup list here
                activity.setupList(activity.getListView());
                
                activity.updateIndicators();

        		activity.savePlaylist();

        	    // This hands the new list to the service again, even where mergePlaylist left the
        	    // service's list alone.
        	    if (wasPlaying) {
        	        activity.audioService.setPlaylist(activity.playlist);
        	        activity.audioService.refreshPlaylist();
        	    }
    		}

            activity.removeDialog(Radio766.DIALOG_LOADING_PLAYLIST);
    		activity.playlistExpanderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
            activity.removeDialog(Radio766.DIALOG_LOADING_PLAYLIST);
            activity.playlistExpanderStarted = false;
		}
	}
}
