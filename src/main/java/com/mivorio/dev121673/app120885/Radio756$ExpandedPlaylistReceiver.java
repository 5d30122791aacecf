/*
 * Handles the result of the playlist expander service, which the activity starts when no saved
 * playlist can be loaded. An expanded playlist owned by this activity replaces the activity's
 * playlist and keeps the user's shuffle and repeat settings. It is then pushed to the audio
 * service, shown in the list and saved. A playlist owned by another activity triggers a fresh load
 * from the loader instead. Every path removes the loading progress dialog (id 1) and clears
 * playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio756$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio756 activity;

	public Radio756$ExpandedPlaylistReceiver(Radio756 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// This is decided before the playlist is replaced. It is 1 when a service is bound and
			// either has no playlist or plays a list that matches the old one, so the service also
			// gets the new list further down.
			int oldAutoplay = ((activity.audioService != null)
					&& ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist))) ? 1 : 0;
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (newPlaylist != null) {
				// A playlist owned by another activity makes this activity request its own saved
				// copy from the loader. The dialog and playlistExpanderStarted are cleared before
				// the early return.
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					// The playlist belongs to another activity, load this one's instead
					Intent startIntent = new Intent(activity, PlaylistLoader.class);
					startIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio756_playlist.json");
					// The max age is 0 when track info is showing, otherwise 86400000 ms (24
					// hours).
					startIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							activity.showingTrackInfo ? 0L : 86400000L);
					activity.playlistLoaderStarted = true;
					activity.startService(startIntent);
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				}
				// The modes captured above are applied first, so the service, the list, the
				// indicators and the saved file all see the same settings.
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateIndicators();
				// savePlaylist sets playlistSaverStarted, and SavedPlaylistReceiver clears it when
				// the save ends.
				activity.savePlaylist();
				if (oldAutoplay != 0) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			// Regardless, dismiss the dialog
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
	}
}
