/*
 * Handles PlaylistLoader results for Radio758, which starts the loader from onCreate, from onStart
 * or after a foreign expansion result. A loaded playlist owned by the activity's class is adopted
 * the same way ExpandedPlaylistReceiver adopts one: modes kept, merged into the player, list
 * rebuilt, indicators refreshed and saved. A playlist owned by another class, or a
 * PLAYLIST_NOT_LOADED result, starts expansion from the bundled resources instead. Every outcome
 * clears playlistLoading.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for loaded playlists.
public class Radio758$LoadedPlaylistReceiver extends BroadcastReceiver
{
	final Radio758 activity;
	
	public Radio758$LoadedPlaylistReceiver(Radio758 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
        {
        	// Computed before this.activity.playlist is replaced, so it compares the player's list
        	// with the one the activity had: true when a service is bound and it has no list or a
        	// matching one.
        	boolean resume = 
        		(this.activity.audioService != null)
        		&& ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
        	RepeatMode repeatMode = this.activity.getRepeatMode();
        	PlaylistMode playlistMode = this.activity.getPlaylistMode();
    		Playlist incomingPlaylist = 
				(Playlist) intent.getParcelableExtra
				(
					"com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST"
				);			            			            
    		
    		if (incomingPlaylist != null)
    		{	    			
    			// A playlist owned by another class goes to expansion instead. playlistLoading is
    			// cleared before the early return.
    			if (!this.activity.getClass().getName().equals(incomingPlaylist.getOwner()))
    			{
    				// Cleared before expandPlaylist sets playlistExpanding, so only one of the two
    				// flags is up while the expander runs.
    				this.activity.playlistLoading = false;
    				this.activity.expandPlaylist();
    				return;
    			}	    
    			// The parcelled playlist replaces the activity's and takes the repeat and shuffle
    			// modes read from the preferences above.
    			this.activity.playlist = incomingPlaylist;
    			
    			this.activity.playlist.setRepeatMode(repeatMode);
    			this.activity.playlist.setPlaylistMode(playlistMode);
    			
    			// Merging first lets the player keep its current track and state; the list view is
    			// rebuilt afterwards.
    			this.activity.mergePlaylist(this.activity.playlist);
    			    		        
            	this.activity.setupList(this.activity.getListView());	    			
            	
            	this.activity.updateIndicators();

    			this.activity.savePlaylist();
            	
        		// resume makes the player switch to the adopted list, since mergePlaylist alone
        		// leaves a player with a non-matching list untouched.
        		if (resume)
        		{
        			this.activity.audioService.setPlaylist(this.activity.playlist);
        			this.activity.audioService.refreshPlaylist();   			        	        		
        		}		
    		}
    		
    		this.activity.playlistLoading = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
        {
        	this.activity.playlistLoading = false;
        	this.activity.expandPlaylist();
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
        {
        	// On error no fallback runs, and the list keeps whatever playlist it had.
        	this.activity.playlistLoading = false;
        }
    }
}
