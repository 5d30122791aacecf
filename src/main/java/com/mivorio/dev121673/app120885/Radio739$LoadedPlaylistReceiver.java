package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

// Broadcast receiver that receives a broadcast when the playlist has been set up by the PlaylistLoader
// or if it should be expanded by the PlaylistExpander
public class Radio739$LoadedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio739 radio;

	
	public Radio739$LoadedPlaylistReceiver(final Radio739 activity) {
		radio = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Check to see if we should automatically reset playback because the audio
			// service is using this list
			boolean resetAfter = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));

			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// A playlist was successfully loaded
			Playlist tempList = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (tempList != null) {
				// check to see if we got the id that should be there or not - if not, the playlist needs to be expanded
				if (!radio.getClass().getName().equals(tempList.getOwner())) {
					// Need to expand playlist
					radio.playlistLoaderStarted = false;
					radio.expandPlaylist();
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
			radio.playlistLoaderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			radio.playlistLoaderStarted = false;
			// Playlist needs to be expanded
			radio.expandPlaylist();
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			radio.playlistLoaderStarted = false;
		}
	}
};
