/*
 * Handles the playlist expander's result for Radio743. An expanded playlist owned by this activity
 * class becomes the activity's playlist with the repeat and shuffle modes read from preferences,
 * is pushed to the service, the list and the indicators, and is saved to Radio743_playlist.json
 * through PlaylistSaver. A playlist owned by another class starts PlaylistLoader again instead.
 * Each path removes the status dialog and clears playlistExpanderStarted, the flag that onCreate
 * and onStart check before starting a new job.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio743$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose playlist, flags and dialogs this receiver changes.
	 */
	final Radio743 activity;
	
	public Radio743$ExpandedPlaylistReceiver(final Radio743 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
		{
			// Decided before activity.playlist changes: the service takes the new list only if it
			// has none or still holds one matching the old list, so a playlist from another source
			// keeps playing.
			boolean replacePlaylist = (activity.audioService != null)
				&& ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist));
			
			// Save original playlist settings.
			RepeatMode originalRepeatMode = activity.getRepeatMode();
			PlaylistMode originalPlaylistMode = activity.getPlaylistMode();
			
			Playlist expandedPlaylist = (Playlist) intent
				.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");

			if (expandedPlaylist != null)
			{
				// Returns early and starts the loader again, after removing STATUS_DIALOG and
				// clearing playlistExpanderStarted.
				if (!activity.getClass().getName().equals(expandedPlaylist.getOwner()))
				{
					// The playlist is for a different activity, so load this activity's own playlist.
					final Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio743_playlist.json");
					// Max age is zero while the track info dialog is showing, else one day: 24 *
					// 60 * 60 * 1000 = 86400000 ms.
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo) ? 0L : 24L * 60L * 60L * 1000L);
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					activity.removeDialog(Radio743.STATUS_DIALOG);
					activity.playlistExpanderStarted = false;
					return;
				}
				
				activity.playlist = expandedPlaylist;
				// The expander's own modes are replaced by the ones read before it arrived, so the
				// user's choice survives.
				activity.playlist.setRepeatMode(originalRepeatMode);
				activity.playlist.setPlaylistMode(originalPlaylistMode);
				
				// May carry the service's current index and player state over to the new list
				// before the service gets it.
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				
				final Intent saverIntent = new Intent(activity, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio743_playlist.json");
				
				// Set before starting so SavedPlaylistReceiver or onStop can clear it when the
				// save ends.
				activity.playlistSaverStarted = true;
				activity.startService(saverIntent);
				
				if (replacePlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			activity.removeDialog(Radio743.STATUS_DIALOG);
			activity.playlistExpanderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
		{
			// An expander error only closes the dialog and clears the flag; the current playlist
			// stays as it was.
			activity.removeDialog(Radio743.STATUS_DIALOG);
			activity.playlistExpanderStarted = false;
		}
	}
}
