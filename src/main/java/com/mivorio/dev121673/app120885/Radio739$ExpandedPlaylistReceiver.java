package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

// Broadcast receiver that receives a broadcast when the playlist has been expanded by the PlaylistExpander
public class Radio739$ExpandedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio739 radio;

	
	public Radio739$ExpandedPlaylistReceiver(final Radio739 activity) {
		radio = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Check to see if we should automatically reset playback because the audio
			// service is using this list
			boolean resetAfter = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));

			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// A playlist was successfully expanded
			Playlist tempList = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (tempList != null) {
				// check to see if we got the id that should be there or not - if not, need to reload full playlist JSON
				if (!radio.getClass().getName().equals(tempList.getOwner())) {
					// reload from JSON
					Intent loaderIntent = new Intent(radio, PlaylistLoader.class);
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio739_playlist.json");
					loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", ((!radio.showingTrackInfo) ? (60L * 60 * 24 * 1000) : 0L));
					radio.playlistLoaderStarted = true;
					radio.startService(loaderIntent);

					radio.removeDialog(Radio739.DIALOG_LOADING);
					radio.playlistExpanderStarted = false;
					return;
				}

				radio.playlist = tempList;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Attach playlist to audio service
				radio.attachPlaylist(radio.playlist);

				ListView lv = radio.getListView();
				radio.populateList(lv);
				radio.updateIndicators();

				// Save the playlist
				Intent saverIntent = new Intent(radio, PlaylistSaver.class);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
				saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", "Radio739_playlist.json");
				radio.playlistSaverStarted = true;
				radio.startService(saverIntent);

				if (resetAfter) {
					// Tell audio service about new playlist
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}

			radio.removeDialog(Radio739.DIALOG_LOADING);
			radio.playlistExpanderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			radio.removeDialog(Radio739.DIALOG_LOADING);
			radio.playlistExpanderStarted = false;
		}
	}
};
