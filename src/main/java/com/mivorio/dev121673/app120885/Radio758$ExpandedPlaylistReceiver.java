/*
 * Handles the PlaylistExpander result for Radio758. A successful expansion whose playlist is owned
 * by the activity's class replaces the activity playlist and keeps the saved repeat and shuffle
 * modes. It is then merged into the player, the list is rebuilt, the indicators are updated and
 * the playlist is saved. A playlist owned by another class sends the activity back to
 * PlaylistLoader instead. Every outcome of both actions removes loading dialog 1 and clears
 * playlistExpanding, which expandPlaylist set.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Received when playlist expansion is complete.
public class Radio758$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	final Radio758 activity;
	
	public Radio758$ExpandedPlaylistReceiver(Radio758 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
        {
        	// resume is decided before the activity playlist is replaced. It is true when a
        	// service is bound and it has either no playlist or one that matches the list the
        	// activity showed until now, so a player busy with another list is not switched over.
        	boolean resume = 
        		(this.activity.audioService != null)
        		&& ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist));
        	// The modes are read from the saved preferences before adoption, so the new playlist
        	// takes the user's settings rather than its own.
        	RepeatMode repeatMode = this.activity.getRepeatMode();
        	PlaylistMode playlistMode = this.activity.getPlaylistMode();
    		Playlist incomingPlaylist = 
				(Playlist) intent.getParcelableExtra
				(
					"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST"
				);			            			            
    		
    		if (incomingPlaylist != null)
    		{	    			
    			// A playlist owned by another class is loaded again from the saved file. Dialog 1
    			// and playlistExpanding are cleared before the early return.
    			if (!this.activity.getClass().getName().equals(incomingPlaylist.getOwner()))
    			{
    				Intent managerIntent = new Intent(this.activity, com.mivorio.dev121673.app120885.PlaylistLoader.class);
    			    managerIntent.putExtra
    			    (
    			    	"com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
    					"Radio758_playlist.json"
					);
    			    managerIntent.putExtra
    			    (
    			    	"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
    					this.activity.showingTrackInfo ? 0L  : 86400000L
					);
	    			// playlistLoading is set before the loader starts, so onCreate and onStart do
	    			// not start a second one; LoadedPlaylistReceiver clears it.
	    			this.activity.playlistLoading = true;
	    			this.activity.startService(managerIntent);
	    			this.activity.removeDialog(1);
	    			this.activity.playlistExpanding = false;
	    			return;
    			}
    			else
    			{
	    			this.activity.playlist = incomingPlaylist;
	    			this.activity.playlist.setRepeatMode(repeatMode);
	    			this.activity.playlist.setPlaylistMode(playlistMode);
	    			
	    			// mergePlaylist runs before setupList, so the player gets the new list, with
	    			// its current track carried over, before the list view binds it.
	    			this.activity.mergePlaylist(this.activity.playlist);
	    			   
	            	this.activity.setupList(this.activity.getListView());	    			
	            	
	            	this.activity.updateIndicators();

	    			// The adopted playlist is written to Radio758_playlist.json, the file
	    			// PlaylistLoader is pointed at on later starts.
	    			this.activity.savePlaylist();
	            	
	        		// When resume holds, the player is given the activity's playlist explicitly,
	        		// also when mergePlaylist had already handed it over.
	        		if (resume)
	        		{
	        			this.activity.audioService.setPlaylist(this.activity.playlist);
	        			this.activity.audioService.refreshPlaylist();   			        	        		
	        		}		
    			}
    		}
    			    		
            this.activity.removeDialog(1);
    		this.activity.playlistExpanding = false;                    	
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
        {
            this.activity.removeDialog(1);
    		this.activity.playlistExpanding = false;
        }
    }
}
