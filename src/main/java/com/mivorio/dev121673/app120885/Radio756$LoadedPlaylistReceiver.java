/*
 * Handles the playlist loader service's replies to requests made by onCreate, onStart or the
 * expanded-playlist receiver. A loaded playlist owned by this activity is installed the same way
 * as an expanded one. The user's modes are kept, the audio service is updated, the list and
 * indicators are redrawn, and the playlist is saved again. A PLAYLIST_NOT_LOADED reply hands the
 * work to the expander, which builds the playlist from resources. A loader error only clears
 * playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio756$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio756 activity;

	public Radio756$LoadedPlaylistReceiver(Radio756 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// This is captured before activity.playlist changes. It is 1 when a bound service has
			// no playlist or has one that matches the old list.
			int oldAutoplay = ((activity.audioService != null)
					&& ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist))) ? 1 : 0;
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (newPlaylist != null) {
				// A loaded playlist owned by another activity is set aside and this activity's
				// playlist is built by the expander instead.
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					// The loaded playlist belongs to another activity, build this one's instead
					activity.playlistLoaderStarted = false;
					activity.startPlaylistExpander();
					return;
				}
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateIndicators();
				activity.savePlaylist();
				if (oldAutoplay != 0) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			// The flag is cleared after installing, and also when the intent carried no playlist.
			activity.playlistLoaderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.playlistLoaderStarted = false;
			// The loader flag is cleared before the expander starts, and startPlaylistExpander
			// sets the expander's own flag and shows the loading dialog.
			activity.startPlaylistExpander();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// An error starts no expander, so the list stays as it was. If the playlist is still
			// null, the next onStart requests it again.
			activity.playlistLoaderStarted = false;
		}
	}
}
