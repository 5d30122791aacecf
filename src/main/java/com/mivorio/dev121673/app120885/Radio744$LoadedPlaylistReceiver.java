/*
 * Handles the playlist loader's result broadcasts and, when needed, starts the expander. A loaded
 * playlist owned by this activity class is attached, shown, handed to the service and saved again.
 * One owned by another class, or a PLAYLIST_NOT_LOADED result, instead builds a trackless playlist
 * with this class as owner and sends it with the four track resource array ids to
 * PlaylistExpander, showing progress dialog 1 until ExpandedPlaylistReceiver removes it. Every
 * branch clears playlistLoaderStarted, so onStart may start a new load later.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

public class Radio744$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio744 activity;

	public Radio744$LoadedPlaylistReceiver(Radio744 radio744) {
		activity = radio744;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Taken before attachedPlaylist changes: the service follows the new playlist only if
			// it had none or held the old attached one.
			boolean wasEmpty = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.attachedPlaylist))
					wasEmpty = true;
			}
			// The stored modes override whatever modes the loaded playlist carries.
			RepeatMode repeatMode = activity.currentRepeatMode();
			PlaylistMode playlistMode = activity.currentPlaylistMode();
			Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (playlist != null) {
				// The owner is compared with this class's full name; a null owner never equals it
				// and goes to the expander.
				if (!activity.getClass().getName().equals(playlist.getOwner())) {
					Intent expanderIntent = new Intent(activity, PlaylistExpander.class); 
					// No tracks are added here; the expander is given the file, title, description
					// and track type array ids to fill them in.
					PlaylistBuilder builder = new PlaylistBuilder(activity)
							.setPath("Radio744/radio_playlist_120885_121673_744")
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlaylistMode(activity.currentPlaylistMode())
						.setRepeatMode(activity.currentRepeatMode())
						.setOwner(activity.getClass().getName())
					;
					Playlist emptyPlaylist = builder.build(); 
					// When the builder returns null the list is still populated, with whatever
					// playlist is attached, possibly none.
					if (emptyPlaylist != null) {
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", emptyPlaylist);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio744_track_files);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio744_track_titles);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio744_track_descriptions);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio744_track_types);
						// Set together with the service start and cleared by
						// ExpandedPlaylistReceiver or onStop.
						activity.playlistExpanderStarted = true;
						activity.startService(expanderIntent);
						activity.showDialog(1);
					} else {
						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						ListView list = activity.getListView();
						activity.populateList(list);
					}
					// The loader has finished, so playlistLoaderStarted is cleared before returning.
					activity.playlistLoaderStarted = false;
					return;
				} else {
					// Same attach, display and save steps as in ExpandedPlaylistReceiver, writing
					// the playlist back to the same JSON file the loader read.
					activity.attachedPlaylist = playlist;
					activity.attachedPlaylist.setRepeatMode(repeatMode);
					activity.attachedPlaylist.setPlaylistMode(playlistMode);
					activity.attachToService(activity.attachedPlaylist);
					activity.populateList(activity.getListView());
					activity.updateShuffleIcon(activity.currentPlaylistMode());
					activity.updateRepeatIcon(activity.currentRepeatMode());
					Intent saverIntent = new Intent(activity, PlaylistSaver.class); 
					saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.attachedPlaylist); 
					saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio744_playlist.json"); 
					activity.playlistSaverStarted = true;
					activity.startService(saverIntent);
					if (wasEmpty) {
						activity.audioService.setPlaylist(activity.attachedPlaylist);
						activity.audioService.refreshPlaylist();
					}
				}
			}
			// Also cleared when the broadcast carried no playlist.
			activity.playlistLoaderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			// Without a saved playlist the expander builds one from the track resources, exactly
			// as for a foreign owner above.
			activity.playlistLoaderStarted = false;
			Intent expanderIntent = new Intent(activity, PlaylistExpander.class); 
			PlaylistBuilder builder = new PlaylistBuilder(activity)
					.setPath("Radio744/radio_playlist_120885_121673_744")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlaylistMode(activity.currentPlaylistMode())
				.setRepeatMode(activity.currentRepeatMode())
				.setOwner(activity.getClass().getName())
			;
			Playlist emptyPlaylist = builder.build(); 
			if (emptyPlaylist != null) {
					expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", emptyPlaylist);
					expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio744_track_files);
					expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio744_track_titles);
					expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio744_track_descriptions);
					expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio744_track_types);
					activity.playlistExpanderStarted = true;
					activity.startService(expanderIntent);
					activity.showDialog(1);
			} else {
				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				ListView list = activity.getListView();
				activity.populateList(list);
			}
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// A loader error only clears the flag; nothing is shown and no expander starts, so the
			// list stays as it was.
			activity.playlistLoaderStarted = false;
		}
	}
}
