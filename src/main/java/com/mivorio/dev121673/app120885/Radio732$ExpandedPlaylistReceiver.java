/*
 * Handles the PlaylistExpander's reply for Radio732. On success, if the playlist's owner is this
 * activity's class name, the receiver adopts it. It reapplies the saved repeat and shuffle modes,
 * merges the playlist into the audio service, redraws the list and indicators, and saves it to
 * file. If another class owns the playlist, a PlaylistLoader is started instead. Success, error
 * and that hand-off each remove progress dialog 1 and clear playlistExpanding, which
 * expandPlaylist set.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio732$ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio732 activity;
	
	public Radio732$ExpandedPlaylistReceiver(Radio732 radio) {
		activity = radio;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final Radio732 activity = this.activity;
		
        String action = intent.getAction();
        
		RepeatMode repeatMode;
		PlaylistMode playlistMode;

		if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
			// Computed before activity.playlist is replaced, since matches compares against the
			// old playlist. A service with no playlist also counts as playing this one.
			boolean thisPlaylistPlaying = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			repeatMode = activity.getRepeatMode();
			playlistMode = activity.getPlaylistMode();
     		Playlist playlist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
     		if (playlist != null) {
     			if (!activity.getClass().getName().equals(playlist.getOwner())) {
     				// The playlist belongs to another activity, so load this one's saved playlist
     				Intent loadPlaylist = new Intent(activity, PlaylistLoader.class);
     				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio732_playlist.json");
     				// Zero forces a fresh load while track info is showing. Otherwise a saved file
     				// up to 24 * 60 * 60 * 1000 = 86,400,000 ms old is accepted.
     				loadPlaylist.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo) ? 0L : (24L * 60 * 60 * 1000));
     				activity.playlistLoading = true;
     				activity.startService(loadPlaylist);
     				activity.removeDialog(1);
     				activity.playlistExpanding = false;
     				return;
     			}
     			activity.playlist = playlist;
 				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
         		
         		// Merge this playlist with the existing one if one is currently loaded
         		activity.mergePlaylist(activity.playlist);
         		activity.populateList(activity.getListView());
         		
            	activity.updateModeIndicators();
            	// Writes the adopted playlist to the same file name the loader reads, so a later
            	// PlaylistLoader run can pick it up.
            	activity.savePlaylist();
         		if (thisPlaylistPlaying) {
         			// Reload the playlist in the service if it was playing this one
    				activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refreshPlaylist();
         		}
         	}
     		activity.removeDialog(1);
			activity.playlistExpanding = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
     		activity.removeDialog(1);
			activity.playlistExpanding = false;
		}
    }
}
