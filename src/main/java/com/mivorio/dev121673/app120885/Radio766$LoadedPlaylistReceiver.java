/*
 * Receives the PlaylistLoader's result for Radio766. A loaded playlist owned by this activity is
 * installed as an expanded one is: modes applied, merged into the audio service, shown and saved.
 * A playlist owned by another class, or a not-loaded result, clears playlistLoaderStarted and
 * falls back to expandPlaylist, which builds the list from resources; an error only clears the
 * flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio766$LoadedPlaylistReceiver extends BroadcastReceiver {
    final Radio766 activity;

    public Radio766$LoadedPlaylistReceiver(Radio766 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
    	if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
            // Computed against the old activity.playlist before it is replaced: true when the
            // service is bound and holds no list or a matching one.
            boolean wasPlaying = false;
	    	if ((activity.audioService != null) && (activity.audioService.getPlaylist() == null || 
            		activity.audioService.getPlaylist().matches(activity.playlist))) {
                wasPlaying = true;
	    	}
	    	
	    	RepeatMode repeat = activity.getRepeatMode();
            PlaylistMode shuffle = activity.getPlaylistMode();
            
    		Playlist loaded = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
    		if (loaded != null) {
                if (!activity.getClass().getName().equals(loaded.getOwner())) {
                	//The saved playlist belongs to another activity; build this one's instead.
                    activity.playlistLoaderStarted = false;
                    activity.expandPlaylist();
                    return;
                }
                activity.playlist = loaded;

	            activity.playlist.setRepeatMode(repeat);
                activity.playlist.setPlaylistMode(shuffle);

                activity.mergePlaylist(activity.playlist);
        	    
                //Setup list here
                activity.setupList(activity.getListView());

                activity.updateIndicators();
        	    		
        		// Saving writes the list back under the same file name the loader read, and sets
        		// playlistSaverStarted until SavedPlaylistReceiver hears back.
        		activity.savePlaylist();

        	    if (wasPlaying) {
        	        activity.audioService.setPlaylist(activity.playlist);
        	        activity.audioService.refreshPlaylist();
        	    }
    		}

            activity.playlistLoaderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.playlistLoaderStarted = false;
            activity.expandPlaylist();
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
            activity.playlistLoaderStarted = false;
		}
	}
}
