/*
 * Handles PlaylistExpander results for Radio769. A playlist owned by this activity class replaces
 * the current one and keeps the saved repeat and shuffle modes; it is then pushed to the service,
 * shown and saved. A playlist owned by anything else is dropped, and PlaylistLoader is started
 * instead. Every path clears playlistExpanderStarted and removes the load dialog that
 * startPlaylistExpander opened.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio769$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio769 activity;

    public Radio769$ExpandedPlaylistReceiver(Radio769 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Decided before activity.playlist is replaced: the service is updated only if it has
			// no playlist or its playlist matches the one being replaced.
			boolean updateService = ((activity.audioService != null) && 
					((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist)));
			// The modes are read first and applied to the new playlist so the user's current
			// choices survive the swap.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (newPlaylist != null) {
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					// Max age is 0 while track info is showing, otherwise one day: 24*60*60*1000 =
					// 86,400,000 ms.
					long cacheMaxAge = activity.showingTrackInfo ? 0L : 24 * 60 * 60 * 1000L;
					Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio769_playlist.json");
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", cacheMaxAge);
					// The early return below skips the shared cleanup at the end, so the dialog
					// and the expander flag are cleared here as well.
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					activity.removeDialog(Radio769.LOAD_DIALOG);
					activity.playlistExpanderStarted = false;
					return;
				}
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateIndicators();
				activity.savePlaylist();
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.removeDialog(Radio769.LOAD_DIALOG);
			activity.playlistExpanderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(Radio769.LOAD_DIALOG);
			activity.playlistExpanderStarted = false;
		}
	}
}
