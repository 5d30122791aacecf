/*
 * Handles PlaylistExpander replies for a Radio740 activity. An expanded playlist whose owner is
 * this activity's class name replaces the activity's list, is given to the service and is saved;
 * one with any other owner starts PlaylistLoader again instead. Every outcome, ERROR included,
 * removes progress dialog 1 and clears playlistExpanderStarted so a later expansion can start.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio740$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio740 activity;

	public Radio740$ExpandedPlaylistReceiver(Radio740 activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Process expanded list
			boolean bindPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null 
				|| activity.audioService.getPlaylist().matches(activity.playlist));
			// Repeat and shuffle choices are read from preferences and stamped onto the new list,
			// overriding whatever it carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode shuffleMode = activity.getPlaylistMode();

			Playlist newPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");

			if (newPlaylist != null) {
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					Intent loader = new Intent(activity, PlaylistLoader.class);
					loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio740_playlist.json");
					// Max age is 0 while track info is showing, otherwise 24 * 60 * 60 * 1000 =
					// 86,400,000 ms.
					loader.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo
						? 0L : 24L * 60 * 60 * 1000);
					activity.playlistLoaderStarted = true;
					activity.startService(loader);
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				} else {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(shuffleMode);
					activity.applyPlaylist(activity.playlist);

					activity.refreshList(activity.getListView());
					activity.refreshIndicators();
					activity.startPlaylistSaver();

					// bindPlaylist was computed before activity.playlist was replaced: true when
					// the service had no list or held one matching the old list, so a service
					// playing an unrelated list is left alone.
					if (bindPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
				}
			}

			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
	}
}
