/*
 * Handles the playlist expander's result broadcasts. A PLAYLIST_EXPANDED playlist owned by another
 * activity class is discarded and the loader is started on this activity's saved file instead. One
 * owned by this class becomes the attached playlist, keeps the stored shuffle and repeat modes,
 * and is shown, handed to the service and saved. Every outcome, including ERROR and a broadcast
 * with no playlist, removes the progress dialog and clears playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio744$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio744 activity;

	public Radio744$ExpandedPlaylistReceiver(Radio744 radio744) {
		activity = radio744;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Measured before attachedPlaylist is replaced: true when the service has no playlist
			// or holds the old attached one, so the service should switch to the new one.
			boolean wasEmpty = false;
			if (activity.audioService != null) {
				if (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.attachedPlaylist))
					wasEmpty = true;
			}
			RepeatMode repeatMode = activity.currentRepeatMode();
			PlaylistMode playlistMode = activity.currentPlaylistMode();
			Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (playlist != null) {				
				if (!activity.getClass().getName().equals(playlist.getOwner())) {
					//The playlist belongs to another activity, so load this activity's own playlist
					Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio744_playlist.json");
					// A zero max age is sent while track info is shown, otherwise 86400000 ms, one
					// day.
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", activity.showingTrackInfo ? 0L : 86400000L);
					activity.playlistLoaderStarted = true;
					activity.startService(loaderIntent);
					activity.removeDialog(1);
					activity.playlistExpanderStarted = false;
					return;
				} else {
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
						// wasEmpty is only set inside the non-null audioService check above, so
						// the service was bound when it was measured.
						activity.audioService.setPlaylist(activity.attachedPlaylist);
						activity.audioService.refreshPlaylist();
					}
				}
			}
			// Expanding-playlist progress dialog
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			activity.removeDialog(1);
			activity.playlistExpanderStarted = false;
		}
	}
}
