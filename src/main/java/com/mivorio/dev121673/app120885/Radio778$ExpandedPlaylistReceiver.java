package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Intent receiver for messages from <code>PlaylistExpander</code> service.
 * 
 * @see PlaylistExpander
 * 
 */
public class Radio778$ExpandedPlaylistReceiver extends BroadcastReceiver 
{
	final Radio778 activity;

	public Radio778$ExpandedPlaylistReceiver(final Radio778 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// On success the expanded playlist replaces the activity's, unless another owner holds it,
		// in which case a fresh load starts instead.
		final String action = intent.getAction();
		if( "com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action) ) {	
			
			// See if the service is attached to our playlist
			boolean updateService = activity.audioService!=null && (activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// Save current play mode
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playlistMode = activity.getPlaylistMode();

			// Replace with expanded playlist
			final Playlist expandedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			// updateService was decided against the old playlist, before the replacement below.
			// Repeat and playlist modes were captured first too, so the user's choices carry over.
			if (expandedPlaylist!=null) {
				// A playlist owned by another class starts a reload with the 24 hour limit, or 0
				// when track info is showing. The expansion is done, so dialog 1 is removed and
				// playlistExpanding cleared on this path too.
				if (!activity.getClass().getName().equals(expandedPlaylist.getOwner())) {
					// Playlist no longer valid - need to issue a reload
		    		// Start new playlist loader
					Intent loadIntent = new Intent(activity, PlaylistLoader.class);
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio778_playlist.json");
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							activity.showingTrackInfo ? 0L : 24 * 60 * 60 * 1000L);
					activity.playlistLoading = true;
					activity.startService(loadIntent);
					activity.removeDialog(1);
					activity.playlistExpanding = false;
					
					return;
				}
				
				activity.playlist = expandedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// If we're currently playing, update positions in playlist
				activity.updateServicePlaylist(activity.playlist);
					
				// Setup our list
				activity.setupList(activity.getListView());

				// Fixup UI stuff
				activity.updatePlaylistIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// Save expanded playlist
				activity.savePlaylist();

				// Move service to new playlist if we have one and it was already attached
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// removeDialog discards dialog 1, so a later showDialog(1) builds it anew. This runs
			// on success, on a null playlist and on ERROR.
			activity.removeDialog(1);
			activity.playlistExpanding = false;
		}
		else if( "com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action) ) {
			activity.removeDialog(1);
			activity.playlistExpanding = false;
		}
		
	}
}
