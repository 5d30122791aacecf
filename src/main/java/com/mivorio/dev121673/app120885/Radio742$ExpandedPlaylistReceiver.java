/*
 * Handles PlaylistExpander results for Radio742. On PLAYLIST_EXPANDED, a playlist whose owner is
 * this activity's class name is adopted with the stored repeat and shuffle modes. Its current
 * index is aligned with the track the player holds, it is handed to the service, the list is
 * rebound and PlaylistSaver is started. A playlist with another owner instead restarts
 * PlaylistLoader. The loading dialog is removed and playlistExpanding cleared on every path, and
 * ERROR does only that.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio742$ExpandedPlaylistReceiver extends BroadcastReceiver {

	final Radio742 activity;

	public Radio742$ExpandedPlaylistReceiver(Radio742 radio742) {
		activity = radio742;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Computed before activity.playlist is replaced, so it compares the service's list
			// with the old one: true when a bound service has no playlist or follows the old list.
			boolean playerIsActive =
					(activity.audioService != null &&
							(activity.audioService.getPlaylist() == null ||
									activity.audioService.getPlaylist().matches(activity.playlist)));

			// Modes come from preferences, so the adopted list keeps the user's stored choice
			// rather than the modes it was built with.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();

			final Playlist srcPlaylist =
					intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");

			if (srcPlaylist != null) {
				if (!activity.getClass().getName().equals(srcPlaylist.getOwner())) {
					Intent loadedPlaylistIntent =
							new Intent(activity, PlaylistLoader.class);
					loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
							"Radio742_playlist.json");
					loadedPlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							activity.showingTrackInfo ? 0 : 86400000L); // 24 hour

					// The job passes from expander back to loader; the loader's reply returns
					// through the loaded-playlist receiver.
					activity.playlistLoading = true;
					activity.playlistExpanding = false;
					activity.startService(loadedPlaylistIntent);
					activity.removeDialog(Radio742.PLAYLIST_LOADING_DLG);
					return;
				}

				activity.playlist = srcPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);

				if (activity.audioService != null && srcPlaylist != null) {
					// Apply current track selection
					boolean applyToPlayer = true;
					Playlist playerPlaylist = activity.audioService.getPlaylist();
					if (playerPlaylist != null) {
						Playlist.ensureInitialized();
						if (!playerPlaylist.equals(activity.playlist)) {
							// Index alignment runs only when the service holds a different list
							// that matches the new one; a non-matching list sets applyToPlayer
							// false, and the service's playlist is left as it is here.
							if (playerPlaylist.matches(srcPlaylist)) {
								int currentIndex = playerPlaylist.getCurrentIndex();
								if (currentIndex == -1 ||
										!AudioItem.isSame(playerPlaylist.getItem(currentIndex),
												activity.audioService.getCurrentItem())) {
									AudioItem currentAudio =
											activity.audioService.getCurrentItem();
									if (currentAudio != null) {
										currentIndex = srcPlaylist.indexOf(currentAudio);
										if (currentIndex == -1)
											currentIndex = srcPlaylist.indexOfUri(currentAudio.getUri());
									} else
										currentIndex = -1;
								}

								if (srcPlaylist.isValidIndex(currentIndex))
									srcPlaylist.setCurrentIndex(currentIndex);
							} else
								applyToPlayer = false;
						}

						// The player's state is copied to the new playlist before the service
						// receives it.
						if (applyToPlayer) {
							srcPlaylist.setPlayerState(activity.audioService.getState());
						}
					}

					if (applyToPlayer) {
						activity.audioService.setPlaylist(srcPlaylist);
						activity.audioService.refreshPlaylist();
					}
				}

				// Load the list
				activity.populateList(activity.getListView());

				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// Save playlist for later use
				Intent savePlaylistIntent = new Intent(activity, PlaylistSaver.class);
				savePlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST",
						activity.playlist);
				savePlaylistIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME",
						"Radio742_playlist.json");
				activity.playlistSaving = true;
				activity.startService(savePlaylistIntent);

				// This second hand-over uses the state captured at the top, so a service that was
				// idle or following the old list gets the new one even where applyToPlayer was
				// false.
				if (playerIsActive) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			activity.removeDialog(Radio742.PLAYLIST_LOADING_DLG);

			activity.playlistExpanding = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(Radio742.PLAYLIST_LOADING_DLG);
			activity.playlistExpanding = false;
		}
	}
}
