/*
 * Handles PlaylistLoader results for Radio742. A loaded playlist owned by this activity's class is
 * adopted the same way the expander receiver adopts an expanded one: stored modes applied, current
 * index aligned with the player, list rebound, saved again. A playlist with another owner, or a
 * PLAYLIST_NOT_LOADED reply, sends a base playlist and the four track resource-array ids to
 * PlaylistExpander and shows the loading dialog. The chain thus runs loader, then expander, then
 * saver, and the next load reads the saved file. ERROR only clears playlistLoading.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio742$LoadedPlaylistReceiver extends BroadcastReceiver {

	final Radio742 activity;

	public Radio742$LoadedPlaylistReceiver(Radio742 radio742) {
		activity = radio742;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Captured before the activity's playlist is replaced; used at the end to decide
			// whether the service gets the new list.
			boolean playerIsActive =
					(activity.audioService != null &&
							(activity.audioService.getPlaylist() == null ||
									activity.audioService.getPlaylist().matches(activity.playlist)));

			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();

			final Playlist srcPlaylist =
					intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");

			if (srcPlaylist != null) {
				// The owner is a class name; a file written under another owner is not adopted but
				// rebuilt from resources.
				if (!activity.getClass().getName().equals(srcPlaylist.getOwner())) {
					Intent playlistExpanderIntent =
							new Intent(activity, PlaylistExpander.class);
					// No tracks are added here; the owner is set to this class, so the expanded
					// result passes the owner check in the expander receiver.
					Playlist playlist = new PlaylistBuilder(activity)
							.setPath("Radio742/radio_playlist_120885_121673_742")
							.setLoadMode(PlaylistLoadMode.AUTOMATIC)
							.setPlaylistMode(activity.getPlaylistMode())
							.setRepeatMode(activity.getRepeatMode())
							.setOwner(activity.getClass().getName())
							.build();
					// If the build fails, the list is still populated with whatever
					// activity.playlist holds, which may be null.
					if (playlist != null) {
						playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
								playlist);
						playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
								R.array.Radio742_track_files);
						playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
								R.array.Radio742_track_titles);
						playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
								R.array.Radio742_track_descriptions);
						playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
								R.array.Radio742_track_types);

						// Set before startService and cleared only by the expander receiver or
						// onStop; while it is true, onCreate and onStart start no new load.
						activity.playlistExpanding = true;
						activity.startService(playlistExpanderIntent);

						activity.showDialog(Radio742.PLAYLIST_LOADING_DLG);
					} else {
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						activity.populateList(activity.getListView());
					}
					// Loading is over on both branches, since the expander now owns the job.
					activity.playlistLoading = false;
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
							if (playerPlaylist.matches(srcPlaylist)) {
								// Worked case: the service's list has current index 3, but its
								// item 3 is not the service's current item. The current item is
								// then sought in the new list by indexOf, then by URI; with no
								// current item the index is -1. The index is set only if the new
								// list accepts it as valid; otherwise the list keeps its own.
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

						// The player's state is copied to the loaded playlist before the
						// service receives it.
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
				// Stays true until the saved-playlist receiver reports success or error, or onStop
				// clears it.
				activity.playlistSaving = true;
				activity.startService(savePlaylistIntent);

				if (playerIsActive) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// Cleared even when the reply carried no playlist, which leaves the list as it was.
			activity.playlistLoading = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			// With nothing loaded, the loader flag is cleared first and expansion from resources
			// starts, just as for a foreign owner above.
			activity.playlistLoading = false;
			Intent playlistExpanderIntent = new Intent(activity, PlaylistExpander.class);
			Playlist playlist = new PlaylistBuilder(activity)
					.setPath("Radio742/radio_playlist_120885_121673_742")
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(activity.getPlaylistMode())
					.setRepeatMode(activity.getRepeatMode())
					.setOwner(activity.getClass().getName())
					.build();
			if (playlist != null) {
				playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST",
						playlist);
				playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID",
						R.array.Radio742_track_files);
				playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID",
						R.array.Radio742_track_titles);
				playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID",
						R.array.Radio742_track_descriptions);
				playlistExpanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID",
						R.array.Radio742_track_types);

				activity.playlistExpanding = true;
				activity.startService(playlistExpanderIntent);

				activity.showDialog(Radio742.PLAYLIST_LOADING_DLG);
			} else {
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				activity.populateList(activity.getListView());
			}
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// No expansion follows an error; the list keeps what it showed.
			activity.playlistLoading = false;
		}
	}
}
