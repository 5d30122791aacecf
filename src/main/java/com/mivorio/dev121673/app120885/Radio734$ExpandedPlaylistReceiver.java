/*
 * Handles PlaylistExpander's result for Radio734. An expanded playlist owned by Radio734 becomes
 * the activity playlist and keeps the stored shuffle and repeat modes. It is merged into the
 * AudioService's playlist when compatible, shown, and saved to the JSON file through
 * PlaylistSaver. A playlist with another owner starts a fresh load instead. Success, a foreign
 * owner and ERROR all dismiss progress dialog 1 and clear playlistExpanding, so the activity can
 * start another job.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio734$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	final Radio734 radio;
	
	public Radio734$ExpandedPlaylistReceiver(Radio734 myRadio)
	{
		radio = myRadio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
		{
			// This is computed before radio.playlist is replaced. It is true when a service is
			// connected and has either no playlist or one that matches the activity's old
			// playlist, so the new playlist can be handed to it at the end.
			boolean atCurrentPlaylist = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));

			// The modes come from shared preferences first, so the user's stored choice overrides
			// whatever the expander put in the playlist.
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();
			
			Playlist newPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (newPlaylist != null)
			{
				// An expanded playlist owned by another class is not used here. The JSON playlist
				// is requested again instead, and the expander's dialog 1 and flag are cleared.
				if (!radio.getClass().getName().equals(newPlaylist.getOwner()))
				{
		    		Intent playlistLoaderIntent = new Intent(radio, PlaylistLoader.class);
					playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio734_playlist.json");
					// MAX_AGE_MILLISECS is 0 while track info is showing, otherwise 86,400,000 ms,
					// which is 24 hours.
					playlistLoaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", radio.showingTrackInfo ? 0L : 86400000L);
					radio.playlistLoading = true;
					radio.startService(playlistLoaderIntent);
					radio.removeDialog(1);
					radio.playlistExpanding = false;
					return;
				}
							
				radio.playlist = newPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				if (radio.audioService != null)
				{
				    // Merge the newly expanded playlist with the current service playlist.
					if (newPlaylist != null)
			    	{
						Playlist currentPlaylist = radio.audioService.getPlaylist();
						boolean mergeable = true;
						if (currentPlaylist != null)
						{
							Playlist.ensureInitialized();
							
					    	// When the service holds a different but matching playlist, the track
					    	// it is on stays selected in the new one. The match is tried first by
					    	// the old index, then by item, then by URL. The service's player
					    	// state is carried over.
					    	if (!currentPlaylist.equals((Object)radio.playlist))
					    	{
					    		mergeable = currentPlaylist.matches(newPlaylist);
					    		if (mergeable)
						    	{
					    			// Example: the old playlist is at index 3 and its item 3 is
					    			// the service's current item, so index 3 is kept. Otherwise
					    			// the current item is searched for in the new playlist, say
					    			// found at 5, then by URI. A result of -1 leaves the new index
					    			// unchanged, because it is only applied when isValidIndex
					    			// accepts it.
					    			int currentItemIndex = currentPlaylist.getCurrentIndex();
					    			if (currentItemIndex == -1 || !AudioItem.isSame(currentPlaylist.getItem(currentItemIndex), radio.audioService.getCurrentItem()))
					    			{
					    				currentItemIndex = -1;
					    				
					    				AudioItem currentItem = radio.audioService.getCurrentItem();
						    			if (currentItem != null)
										{
						    				currentItemIndex = newPlaylist.indexOf(currentItem);
						    				if (currentItemIndex == -1)
						    				{
						    					currentItemIndex = newPlaylist.indexOfUri(currentItem.getUri());
						    				}
										}
					    			}
				    				
					    			if (newPlaylist.isValidIndex(currentItemIndex))
					    			{
					    				newPlaylist.setCurrentIndex(currentItemIndex);
					    			}
						    	}
					    	}
					    	
					    	if (mergeable)
					    	{
					    		newPlaylist.setPlayerState(radio.audioService.getState());
					    	}
						}
		        		
						if (mergeable)
						{
			        		radio.audioService.setPlaylist(newPlaylist);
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
				radio.startService(playlistSaverIntent);
				
				// radio.playlist is the same object as newPlaylist here, so this hands the service
				// the playlist again when the earlier check found it compatible.
				if (atCurrentPlaylist)
				{
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}
			
			radio.removeDialog(1);
			radio.playlistExpanding = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
		{
			radio.removeDialog(1);
			radio.playlistExpanding = false;
		}
	}
}
