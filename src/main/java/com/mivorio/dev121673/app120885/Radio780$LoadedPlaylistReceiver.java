/*
 * Handles PlaylistLoader's result broadcasts for Radio780. A loaded playlist owned by this
 * activity class replaces the shown list with the stored repeat and shuffle modes. It is then
 * passed to the audio service and saved again through PlaylistSaver. A missing file or a foreign
 * owner sends the work on to PlaylistExpander. Each of the three actions clears
 * playlistLoaderStarted. An error leaves the playlist as it was, so a later onStart can start a
 * new load while it is still null.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio780$LoadedPlaylistReceiver extends BroadcastReceiver
{
	final Radio780	activity;

	public Radio780$LoadedPlaylistReceiver(Radio780 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context c, Intent i)
	{
		String action = i.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
		{
			// Computed before the playlist field changes: true when a service is connected and
			// holds no playlist or one matching the current list.
			boolean isCurrentService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			// A loaded broadcast without a playlist extra only clears the flag at the end of this
			// branch.
			Playlist playlist = (Playlist) i.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (playlist != null)
			{
				// A saved playlist from another owner is rebuilt by the expander and not shown;
				// the load is done, so playlistLoaderStarted is cleared on this path too.
				if (!activity.getClass().getName().equals(playlist.getOwner()))
				{
					activity.playlistLoaderStarted = false;
					activity.startPlaylistExpander();
					return;
				}

				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				// Runs after the field is set, so the comparison inside syncServicePlaylist
				// against the playlist field uses the new list.
				activity.syncServicePlaylist(activity.playlist);

				activity.updateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				Intent saverIntent = new Intent(activity, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio780_playlist.json");
				activity.playlistSaverStarted = true;
				activity.startService(saverIntent);
				
				if (isCurrentService)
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
			activity.startPlaylistExpander();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
		{
			activity.playlistLoaderStarted = false;	
		}
	}
}
