package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes responses from PlaylistExpander.
 *
 */
public class Radio779$ExpandedPlaylistReceiver extends BroadcastReceiver {

	final Radio779 radio;

	public Radio779$ExpandedPlaylistReceiver(Radio779 audioActivity) {
		super();
		radio = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Apply expanded playlist to player
			boolean reset = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));

			// Read repeat and shuffle mode before the playlist is replaced
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// reset was computed against the playlist being replaced. It is true when the service
			// has no playlist or plays the same tracks.
			Playlist newPlaylist = intent
					.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");

			if (newPlaylist != null) {
				// An expanded playlist owned by another activity is replaced by a load of ours.
				// The max age is 0 while track info is showing and one day otherwise. The
				// expansion is done, so the progress dialog is removed and the flag cleared.
				if (!radio.getClass().getName().equals(newPlaylist.getOwner())) {
					// Playlist belongs to another activity; load ours instead
					Intent playlistLoader = new Intent(radio,
							PlaylistLoader.class);
					playlistLoader.putExtra(
							"com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
							"Radio779_playlist.json");
					playlistLoader.putExtra(
							"com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							radio.showingTrackInfo ? 0L : 86400000L);

					radio.playlistLoaderStarted = true;
					radio.startService(playlistLoader);
					radio.removeDialog(Radio779.PROGRESS_DIALOG);
					radio.playlistExpanderStarted = false;

					return;
				}

				radio.playlist = newPlaylist;

				// Apply repeat and shuffle mode
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Apply the playlist to the service
				radio.applyPlaylist(radio.playlist);

				// Populate the list
				radio.populateList(radio.getListView());

				// Refresh repeat and shuffle mode
				radio.refreshIndicators();

				// Save playlist
				radio.savePlaylist();

				// In the reset case, the service is pointed at the new playlist again after the
				// list is populated.
				if (reset) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}

			}	// new playlist != null

			// Hide the progress dialog if it is showing
			radio.removeDialog(Radio779.PROGRESS_DIALOG);

			radio.playlistExpanderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			// Success and error both remove the progress dialog and clear the flag.
			radio.removeDialog(Radio779.PROGRESS_DIALOG);

			radio.playlistExpanderStarted = false;
		}
	}
}
