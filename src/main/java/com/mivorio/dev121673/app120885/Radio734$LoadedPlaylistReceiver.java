/*
 * Handles PlaylistLoader's broadcasts for Radio734. A loaded JSON playlist owned by Radio734 is
 * adopted the same way ExpandedPlaylistReceiver adopts an expanded one: the stored modes are
 * reapplied, it is merged into the service playlist when compatible, then shown and saved again. A
 * playlist with another owner, or a PLAYLIST_NOT_LOADED broadcast, starts PlaylistExpander
 * instead. The expander gets an empty playlist built with Radio734 as owner plus the four track
 * resource arrays, while progress dialog 1 is shown and playlistExpanding is set. Every branch
 * clears playlistLoading, so a started expansion takes the place of the load.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio734$LoadedPlaylistReceiver extends BroadcastReceiver
{
	final Radio734 radio;
	
	public Radio734$LoadedPlaylistReceiver(Radio734 myRadio)
	{
		radio = myRadio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
		{
			// This is taken before the loaded playlist replaces radio.playlist, because the match
			// is against the playlist the service may already be playing.
			boolean atCurrentPlaylist = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
			
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();
			
			Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (loadedPlaylist != null)
			{
				if (!radio.getClass().getName().equals(loadedPlaylist.getOwner()))
				{
		    		Intent playlistExpanderIntent = new Intent(radio, PlaylistExpander.class);
					// The builder adds no tracks here. The expander is given the resource array
					// ids for files, titles, descriptions and track types to fill them.
					Playlist playlistToExpand = (new PlaylistBuilder(radio))
		    			.setPath("Radio734/radio_playlist_120885_121673_734")
		    			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
		    			.setPlaylistMode(radio.getPlaylistMode())
		    			.setRepeatMode(radio.getRepeatMode())
		    			.setOwner(radio.getClass().getName())
		    			.build();
					
					// A null build result cannot be expanded. A long toast is shown, and the list
					// is filled from the current radio.playlist, which may still be null.
					if (playlistToExpand != null)
					{
			    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", playlistToExpand);
			    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio734_track_files);
			    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio734_track_titles);
			    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio734_track_descriptions);
			    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio734_track_types);
			    		
	    				radio.playlistExpanding = true;
					    radio.startService(playlistExpanderIntent);
					    radio.showDialog(1);
					}
					else
					{
						Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						radio.populateList(radio.getListView());
					}
					
					// Loading is finished on this path; expansion takes over.
					radio.playlistLoading = false;
					return;
				}
				
				// From here on, radio.playlist and loadedPlaylist are one object, so setting the
				// modes also changes the playlist merged below.
				radio.playlist = loadedPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				if (radio.audioService != null)
				{
				    // Merge the loaded playlist with the current service playlist.
					if (loadedPlaylist != null)
			    	{
						Playlist currentPlaylist = radio.audioService.getPlaylist();
						boolean mergeable = true;
						if (currentPlaylist != null)
						{
							Playlist.ensureInitialized();
							
					    	// When the service holds a different but matching playlist, the track
					    	// it is on stays selected in the loaded one. The match is tried first
					    	// by the old index, then by item, then by URL. The service's player
					    	// state is carried over.
					    	if (!currentPlaylist.equals((Object)radio.playlist))
					    	{
					    		mergeable = currentPlaylist.matches(loadedPlaylist);
					    		if (mergeable)
						    	{
					    			// Example: index 2 of the service playlist holds the item the
					    			// service is playing, so index 2 is selected in the loaded
					    			// playlist. If it does not, the item is searched for by item,
					    			// then by URI. An unmatched item leaves the loaded playlist's
					    			// own index.
					    			int currentItemIndex = currentPlaylist.getCurrentIndex();
					    			if (currentItemIndex == -1 || !AudioItem.isSame(currentPlaylist.getItem(currentItemIndex), radio.audioService.getCurrentItem()))
					    			{
					    				currentItemIndex = -1;
					    				
					    				AudioItem currentItem = radio.audioService.getCurrentItem();
						    			if (currentItem != null)
										{
						    				currentItemIndex = loadedPlaylist.indexOf(currentItem);
						    				if (currentItemIndex == -1)
						    				{
						    					currentItemIndex = loadedPlaylist.indexOfUri(currentItem.getUri());
						    				}
										}
					    			}
				    				
					    			if (loadedPlaylist.isValidIndex(currentItemIndex))
					    			{
					    				loadedPlaylist.setCurrentIndex(currentItemIndex);
					    			}
						    	}
					    	}
					    	
					    	if (mergeable)
					    	{
					    		// Copying the service state means savePlaybackPosition, which
					    		// stores playlist.getPlayerState, records the state the service is
					    		// actually in.
					    		loadedPlaylist.setPlayerState(radio.audioService.getState());
					    	}
						}
	        		
						if (mergeable)
						{
			        		radio.audioService.setPlaylist(loadedPlaylist);
			        		radio.audioService.refreshPlaylist();
						}
			    	}
				}
				
				radio.populateList(radio.getListView());
				radio.updateShuffleIndicator(radio.getPlaylistMode());
				radio.updateRepeatIndicator(radio.getRepeatMode());
				
				Intent playlistSaverIntent = new Intent(radio, PlaylistSaver.class);
				playlistSaverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
				playlistSaverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio734_playlist.json");
				radio.playlistSaving = true;
				// The playlist is saved back to the same JSON file the loader read.
				// SavedPlaylistReceiver clears playlistSaving when the saver answers.
				radio.startService(playlistSaverIntent);
				
				if (atCurrentPlaylist)
				{
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}
			
			radio.playlistLoading = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
		{
			// No stored playlist was available, so the loading flag drops before the expansion
			// below takes over.
			radio.playlistLoading = false;
			
    		Intent playlistExpanderIntent = new Intent(radio, PlaylistExpander.class);
			Playlist playlistToExpand = (new PlaylistBuilder(radio))
    			.setPath("Radio734/radio_playlist_120885_121673_734")
    			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
    			.setPlaylistMode(radio.getPlaylistMode())
    			.setRepeatMode(radio.getRepeatMode())
    			.setOwner(radio.getClass().getName())
    			.build();
			
			if (playlistToExpand != null)
			{
	    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", playlistToExpand);
	    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio734_track_files);
	    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio734_track_titles);
	    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio734_track_descriptions);
	    		playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio734_track_types);
	    		
				radio.playlistExpanding = true;
			    radio.startService(playlistExpanderIntent);
			    radio.showDialog(1);
			}
			else
			{
				Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				radio.populateList(radio.getListView());
			}
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
		{
			// A loader error only clears the flag; the list keeps whatever it showed.
			radio.playlistLoading = false;
		}
	}
}
