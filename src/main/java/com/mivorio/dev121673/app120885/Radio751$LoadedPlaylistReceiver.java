/*
 * Handles the loader's broadcasts for the saved playlist file. A loaded list owned by this
 * activity class is adopted the same way an expanded one is: stored modes reapplied, the list
 * redrawn and saved, and the service updated when it was playing the old list. A list owned
 * elsewhere, or a not-loaded report, falls back to expandPlaylist; an error only clears
 * playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio751$LoadedPlaylistReceiver extends BroadcastReceiver
{
	final Radio751 activity;

	public Radio751$LoadedPlaylistReceiver(Radio751 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
		{
			boolean matches;

			matches = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));

			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist loaded = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (loaded != null)
			{
				if (activity.getClass().getName().equals(loaded.getOwner()) == false)
				{
					// The loader flag is cleared before expandPlaylist, which sets
					// playlistExpanderStarted and shows dialog 1.
					activity.playlistLoaderStarted = false;
					activity.expandPlaylist();
					return;
				}
				activity.playlist = loaded;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				activity.updatePlaylist(activity.playlist);

				activity.refreshList(activity.getListView());
				activity.updateIndicators();
				// Saving right away sets playlistSaverStarted until the saver reports back.
				activity.startPlaylistSave();
				if (matches)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.playlistLoaderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.playlistLoaderStarted = false;
			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
		{
			activity.playlistLoaderStarted = false;
		}
	}
}
