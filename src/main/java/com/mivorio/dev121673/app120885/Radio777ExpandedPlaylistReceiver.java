/*
 * Receives PlaylistExpander's result for Radio777. An expanded playlist owned by this activity
 * class becomes the activity's playlist with the stored modes, and it is attached to the audio
 * service, shown and saved. A playlist owned by another class makes it start PlaylistLoader
 * instead. Every outcome removes the loading dialog and clears playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio777ExpandedPlaylistReceiver extends BroadcastReceiver {

	final Radio777 radio;
		
    public Radio777ExpandedPlaylistReceiver(Radio777 radio) {
		this.radio = radio;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Decided before radio.playlist is replaced, so it compares the service's playlist
			// with the old one. It is true when the service has no playlist or holds a matching
			// one.
			boolean overwriteCurrentTracks = radio.audioService != null
					&& (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();
	
			Playlist loaded = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (loaded != null) {
				// A playlist owned by another class is not used; the loader is started instead,
				// with max age 0 while track info is showing. The expansion is done, so dialog 1 is
				// removed and playlistExpanderStarted cleared before this return.
				if (!radio.getClass().getName().equals(loaded.getOwner())) {
					Intent loadIntent = new Intent(radio, PlaylistLoader.class);
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio777_playlist.json");
					loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
							radio.showingTrackInfo ? 0L : 86400000L);
					radio.playlistLoaderStarted = true;
					radio.startService(loadIntent);
					radio.removeDialog(1);
					radio.playlistExpanderStarted = false;
					return;
				}
				radio.playlist = loaded;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				radio.attachPlaylist(radio.playlist);
		        radio.setupList(radio.getListView());
		        radio.updateModeIndicators();
				radio.startPlaylistSaver();
				
				// A service that held the old playlist switches to the new one here, even when
				// attachPlaylist found no match.
				if (overwriteCurrentTracks) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}
    		radio.removeDialog(1);
        	radio.playlistExpanderStarted = false;
		}
    	else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
    		radio.removeDialog(1);
        	radio.playlistExpanderStarted = false;
		}
    }
}
