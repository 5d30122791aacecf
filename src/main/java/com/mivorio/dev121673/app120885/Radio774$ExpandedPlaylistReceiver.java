/*
 * Handles PlaylistExpander results for Radio774. On success it adopts the expanded playlist with
 * the user's stored shuffle and repeat modes, refreshes the list and indicators, and starts
 * PlaylistSaver to store it. It hands the playlist to the audio service when that service held the
 * old playlist or none. Success and error both end by removing the progress dialog and clearing
 * playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio774$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio774 activity;

	public Radio774$ExpandedPlaylistReceiver(final Radio774 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			boolean serviceIsPlaying = false;

			// Evaluated before activity.playlist is replaced, so matches compares the service's
			// playlist with the old one.
			if ((activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) ||
					activity.audioService.getPlaylist().matches(activity.playlist))) {

				serviceIsPlaying = true;
			}

			// The modes come from the preferences that setRepeatMode and setPlaylistMode write, so
			// the user's choice replaces the modes carried by the expanded playlist.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playMode = activity.getPlaylistMode();
			final Playlist playlist =
				intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			// A null PLAYLIST extra changes nothing, but the expansion is still marked finished
			// below.
			if (playlist != null) {
				// A playlist owned by another class triggers a reload and returns early. The
				// expansion is done, so the progress dialog is removed and the expander flag
				// cleared first.
				if (!activity.getClass().getName().equals(playlist.getOwner())) {
					Intent loadIntent = new Intent(activity, PlaylistLoader.class);
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio774_playlist.json");
					// While track info is shown, max age 0 makes the loader reject its stored
					// file. Otherwise a file up to 86400000 ms, that is 24 hours, old is accepted.
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo
						? 0L
						: 86400000L);
					activity.playlistLoaderStarted = true;
					activity.startService(loadIntent);
					activity.removeDialog(Radio774.DIALOG_PROGRESS);
					activity.playlistExpanderStarted = false;
					return;
				}
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playMode);
				activity.setPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				Intent saveIntent = new Intent(activity, PlaylistSaver.class);
				saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio774_playlist.json");
				// SavedPlaylistReceiver clears this flag again on PLAYLIST_SAVED or ERROR.
				activity.playlistSaverStarted = true;
				activity.startService(saveIntent);

				// setPlaylist above can return without handing anything over when the service
				// holds an unrelated playlist. This step hands the playlist over whenever
				// serviceIsPlaying was set before the swap.
				if (serviceIsPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.removeDialog(Radio774.DIALOG_PROGRESS);
			activity.playlistExpanderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(Radio774.DIALOG_PROGRESS);
			activity.playlistExpanderStarted = false;
		}
	}

}
