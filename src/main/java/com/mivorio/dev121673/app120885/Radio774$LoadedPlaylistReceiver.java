/*
 * Handles PlaylistLoader results for Radio774. A loaded playlist owned by this activity is adopted
 * with the stored modes, shown, saved back through PlaylistSaver and passed to the audio service
 * when that fits. A playlist owned by another class, or a PLAYLIST_NOT_LOADED result, instead
 * builds a playlist with no tracks added and starts PlaylistExpander to fill it from the track
 * resource arrays, with the progress dialog shown until ExpandedPlaylistReceiver removes it. Each
 * of the three actions clears playlistLoaderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio774$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio774 activity;

	public Radio774$LoadedPlaylistReceiver(final Radio774 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			boolean serviceIsPlaying = false;

			// True when a service is bound and it either has no playlist or one matching
			// activity.playlist. It is read here, before that field is replaced.
			if ((activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) ||
					activity.audioService.getPlaylist().matches(activity.playlist))) {

				serviceIsPlaying = true;
			}

			// The modes are captured from preferences so the user's settings override those stored
			// with the loaded playlist.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playMode = activity.getPlaylistMode();
			final Playlist playlist =
				intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (playlist != null) {
				// A playlist owned by another class is replaced through expansion. The load is
				// done, so playlistLoaderStarted is cleared before this path returns.
				if (!activity.getClass().getName().equals(playlist.getOwner())) {
					activity.playlistLoaderStarted = false;
					Intent expandIntent = new Intent(activity, PlaylistExpander.class);
					// The owner is this activity's class name, which both receivers compare with
					// getOwner. The expanded result is therefore adopted rather than sent back to
					// the loader.
					final Playlist builtPlaylist =
						new PlaylistBuilder(activity)
							.setPath("Radio774/radio_playlist_120885_121673_774")
							.setLoadMode(PlaylistLoadMode.AUTOMATIC)
							.setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode())
							.setOwner(activity.getClass().getName())
							.build();
					// The four resource array ids tell PlaylistExpander where the track files,
					// titles, descriptions and types are. playlistExpanderStarted keeps onCreate
					// and onStart from starting a new load while this one runs.
					if (builtPlaylist != null) {
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", builtPlaylist);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio774_track_files);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio774_track_titles);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio774_track_descriptions);
						expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio774_track_types);
						activity.playlistExpanderStarted = true;
						activity.startService(expandIntent);
						activity.showDialog(Radio774.DIALOG_PROGRESS);
					} else {
						// When build returns null, the current list is shown as it is, with a
						// toast.
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						activity.populateList(activity.getListView());
					}
					return;
				}
				// The loaded playlist replaces the activity's and takes the modes captured above
				// before the list and indicators are refreshed.
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playMode);
				activity.setPlaylist(activity.playlist);
				activity.populateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				// The playlist, now with its updated modes, is written back under the same file
				// name the loader read.
				Intent saveIntent = new Intent(activity, PlaylistSaver.class);
				saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				saveIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio774_playlist.json");
				activity.playlistSaverStarted = true;
				activity.startService(saveIntent);
				if (serviceIsPlaying ) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// Cleared after the swap so onCreate and onStart, which check this flag, see the load
			// as finished.
			activity.playlistLoaderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			// With no stored playlist the tracks are rebuilt from resources through the same
			// expansion as for a playlist owned by another class.
			activity.playlistLoaderStarted = false;

			Intent expandIntent = new Intent(activity, PlaylistExpander.class);
			final Playlist builtPlaylist =
				new PlaylistBuilder(activity)
					.setPath("Radio774/radio_playlist_120885_121673_774")
					.setLoadMode(PlaylistLoadMode.AUTOMATIC)
					.setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode())
					.setOwner(activity.getClass().getName())
					.build();
			if (builtPlaylist != null) {
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", builtPlaylist);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio774_track_files);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio774_track_titles);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio774_track_descriptions);
				expandIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio774_track_types);
				activity.playlistExpanderStarted = true;
				activity.startService(expandIntent);
				activity.showDialog(Radio774.DIALOG_PROGRESS);
			} else {
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				activity.populateList(activity.getListView());
			}
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// On a loader error only the flag is cleared. A later onStart can then start another
			// load if the playlist is still null.
			activity.playlistLoaderStarted = false;
		}
	}

}
