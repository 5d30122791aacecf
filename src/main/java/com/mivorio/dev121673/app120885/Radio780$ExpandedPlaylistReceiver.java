/*
 * Finishes a playlist expansion started by Radio780.startPlaylistExpander. On success it makes the
 * expanded playlist the activity's list, hands it to the audio service and starts PlaylistSaver to
 * store it. On either result it closes loading dialog 1 and clears playlistExpanderStarted. An
 * expanded playlist owned by another class is not shown; a PlaylistLoader run is started instead.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio780$ExpandedPlaylistReceiver extends BroadcastReceiver
{
	final Radio780	activity;

	public Radio780$ExpandedPlaylistReceiver(Radio780 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context c, Intent i)
	{
		String action = i.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
		{
			// Worked out before activity.playlist is replaced. It is true when a service is
			// connected that holds no playlist or one matching the old list, and only then is the
			// service switched to the new list below.
			boolean isCurrentService = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist playlist = (Playlist) i.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (playlist != null)
			{
				if (!activity.getClass().getName().equals(playlist.getOwner()))
				{
					Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio780_playlist.json");
					// The max age is 0 while track info is shown, otherwise 86400000 ms, which is
					// 24 hours.
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo) ? 0L : 86400000L);
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					// The expander is done here; the loader runs on its own.
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				}

				activity.playlist = playlist;
				// The modes were read from the stored preferences before the extra was taken, so
				// the stored shuffle and repeat choices replace whatever the expanded playlist
				// carried.
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);

				activity.updateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				Intent saverIntent = new Intent(activity, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio780_playlist.json");
				// Set before startService; SavedPlaylistReceiver clears it on the saved or error
				// broadcast.
				activity.playlistSaverStarted = true;
				activity.startService(saverIntent);
				
				if (isCurrentService)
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
