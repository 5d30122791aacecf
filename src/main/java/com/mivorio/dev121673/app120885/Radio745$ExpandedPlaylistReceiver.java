/*
 * Takes the PlaylistExpander's results for Radio745. For an expanded playlist owned by this
 * activity class, it adopts the playlist with the saved repeat and playlist modes, passes it to
 * the audio service, redraws the list and mode icons and starts a save. A playlist owned by
 * another class instead starts the PlaylistLoader on this activity's file. Both registered actions
 * end by removing the loader progress dialog and clearing playlistExpanderStarted, the flag that
 * onCreate and onStart check before starting a new load.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExpandedPlaylistReceiver extends BroadcastReceiver {
	final Radio745 activity;
    
	public ExpandedPlaylistReceiver(Radio745 activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {
	        // Computed before activity.playlist is replaced, so matches compares the service's
	        // playlist with the previous one: true when the service has none or holds a matching
	        // copy of what this activity showed.
	        boolean setServicePlaylist = (activity.audioService != null
	        		  && ((activity.audioService.getPlaylist() == null)
	        				  || activity.audioService.getPlaylist().matches(activity.playlist)));
	        RepeatMode repeatMode = activity.getRepeatMode();
	        PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist playlist = (Playlist) intent.getParcelableExtra(
					"com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if (playlist != null) {
        		// A playlist owned by another class starts the loader instead. The progress dialog
        		// is removed and playlistExpanderStarted cleared before the return.
        		if (!activity.getClass().getName().equals(playlist.getOwner())) {
        			// The playlist belongs to another activity, so load this activity's playlist
        			Intent loaderIntent = new Intent(activity, PlaylistLoader.class);
        			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME",
        					"Radio745_playlist.json");
        			// Max age 0 forces a fresh load while the track info dialog is showing;
        			// otherwise a saved file up to 86400000 ms, that is 24 hours, old is accepted.
        			loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS",
        					activity.showingTrackInfo ? 0L : 86400000L);
        			// Set before startService so the loader already counts as running when the
        			// expander flag is cleared below.
        			activity.playlistLoaderStarted = true;
        			activity.startService(loaderIntent);
        			activity.removeDialog(Radio745.PLAYLIST_LOADER_PROGRESS_DIALOG_ID);
        			activity.playlistExpanderStarted = false;
        			return;
        		}
    		
				// Use the playlist immediately
	            activity.playlist = playlist;
	            // The modes were read from preferences before the swap, so the user's current
	            // choice wins over whatever the expanded playlist carried.
	            activity.playlist.setRepeatMode(repeatMode);
	            activity.playlist.setPlaylistMode(playlistMode);
	            activity.updateServicePlaylist(activity.playlist);
        		
            	// Refresh the list using the expanded playlist
            	activity.refreshList(activity.getListView());
            	
            	activity.updateModeIcons();

                // Save the playlist locally using the PlaylistSaver
            	activity.savePlaylist();

                // Skipped when the service was holding a different, non-matching playlist, which
                // is then left as it is.
                if (setServicePlaylist) {
                    // Load the playlist into the service
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refreshPlaylist();
                }
			}
            activity.removeDialog(Radio745.PLAYLIST_LOADER_PROGRESS_DIALOG_ID);
    		activity.playlistExpanderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
    		activity.removeDialog(Radio745.PLAYLIST_LOADER_PROGRESS_DIALOG_ID);
    		activity.playlistExpanderStarted = false;
        }
    }
}
