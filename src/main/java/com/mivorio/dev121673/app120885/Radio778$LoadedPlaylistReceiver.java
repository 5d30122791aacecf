package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Intent receiver for messages from <code>PlaylistLoader</code> service.
 * 
 * @see PlaylistLoader
 * 
 */
public class Radio778$LoadedPlaylistReceiver extends BroadcastReceiver 
{
	final Radio778 activity;

	public Radio778$LoadedPlaylistReceiver(final Radio778 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// PLAYLIST_LOADED adopts the saved playlist. PLAYLIST_NOT_LOADED, or a saved playlist
		// owned by another class, starts PlaylistExpander on a new empty playlist. ERROR only
		// clears playlistLoading.
		final String action = intent.getAction();
		if( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action) ) {	
			
			// See if the service is attached to our playlist
			boolean updateService = activity.audioService!=null && (activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// Save current play mode
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playlistMode = activity.getPlaylistMode();

			// Replace with loaded playlist
			final Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			// A null extra leaves the current playlist and list untouched but still clears
			// playlistLoading.
			if (loadedPlaylist!=null) {
				if (!activity.getClass().getName().equals(loadedPlaylist.getOwner())) {
					// The load is done, so playlistLoading is cleared on this path too.
					activity.playlistLoading = false;
					// Playlist no longer valid - need to issue an expand new
					// Start new playlist expander
					final Playlist newList = new PlaylistBuilder(activity)
						.setPath("Radio778/radio_playlist_120885_121673_778")
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(activity.getPlaylistMode())
						.setRepeatMode(activity.getRepeatMode())
						.setOwner(activity.getClass().getName())
						.build();
					// On success, dialog 1 is shown until ExpandedPlaylistReceiver removes it. If
					// the builder returns null, the list is set up with the current playlist.
					if (newList!=null) {
						Intent expandIntent = new Intent(activity, PlaylistExpander.class);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newList);
						// These are the same resource arrays onCreate uses in its non-expandable
						// branch.
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio778_track_files);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio778_track_titles);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio778_track_descriptions);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio778_track_types);
						activity.playlistExpanding = true;
						activity.startService(expandIntent);
						activity.showDialog(1);
					}
					else {
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						activity.setupList(activity.getListView());
					}
					return;
				}
				
				activity.playlist = loadedPlaylist;
				// Repeat and shuffle choices from preferences override whatever the loaded file
				// held.
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				// If we're currently playing, update positions in playlist
				activity.updateServicePlaylist(activity.playlist);
					
				// Setup our list
				activity.setupList(activity.getListView());

				// Fixup UI stuff
				activity.updatePlaylistIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// Save loaded playlist
				activity.savePlaylist();

				// Move service to new playlist if we have one and it was already attached
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			activity.playlistLoading = false;
		}
		else if( "com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action) ) {
			// No saved playlist, so expand a new one
			activity.playlistLoading = false;
			
			// Start new playlist expander
			final Playlist newList = new PlaylistBuilder(activity)
				.setPath("Radio778/radio_playlist_120885_121673_778")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(activity.getPlaylistMode())
				.setRepeatMode(activity.getRepeatMode())
				.setOwner(activity.getClass().getName())
				.build();
			// Same expansion as the owner mismatch path above, with playlistLoading cleared
			// first.
			if (newList!=null) {
				Intent expandIntent = new Intent(activity, PlaylistExpander.class);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newList);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio778_track_files);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio778_track_titles);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio778_track_descriptions);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio778_track_types);
				activity.playlistExpanding = true;
				activity.startService(expandIntent);
				activity.showDialog(1);
			}
			else {
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				activity.setupList(activity.getListView());
			}
		}
		else if( "com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action) ) {
			activity.playlistLoading = false;
		}
		
	}
}
