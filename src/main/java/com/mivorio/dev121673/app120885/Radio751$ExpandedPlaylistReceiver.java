/*
 * Handles the result of the expander started by Radio751.expandPlaylist. An expanded list owned by
 * this activity class replaces the activity's list with the stored repeat and shuffle modes
 * reapplied. It is then shown, saved, and pushed to the service when the service had no list or
 * was playing the old one. Both handled actions end by removing progress dialog 1 and clearing
 * playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio751$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	final Radio751 activity;

	public Radio751$ExpandedPlaylistReceiver(Radio751 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
		{
			boolean matches;

			// This is computed before activity.playlist is replaced, so it tells whether the
			// service was playing the old list; a service without a list counts as a match.
			matches = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));

			// The modes are read from preferences now so the user's stored choice overrides
			// whatever modes the expanded list arrived with.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist expanded = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (expanded != null)
			{
				// A playlist owned by another class sends the activity to the loader instead. The
				// expansion is over, so dialog 1 is removed and the expander flag cleared.
				if (activity.getClass().getName().equals(expanded.getOwner()) == false)
				{
					Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
						"Radio751_playlist.json");
					// 24L * 60 * 60 * 1000 is 86,400,000 ms, one day; 0 is passed instead while
					// track info is showing.
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
						(activity.showingTrackInfo ? 0L:24L * 60 * 60 * 1000));
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				}
				activity.playlist = expanded;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.updatePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				activity.updateIndicators();
				activity.startPlaylistSave();
				if (matches)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
		{
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
	}
}
