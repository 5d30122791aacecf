/*
 * Handles the result of the playlist expander, which is started by the loaded-playlist receiver or
 * by reloadPlaylist. If this activity class owns the expanded playlist, that playlist replaces the
 * activity's playlist and takes the saved repeat and shuffle preferences. It is then handed to the
 * audio service, shown in the list and saved through PlaylistSaver. A playlist owned by another
 * class starts a fresh load instead. In every case, error included, the loading dialog is removed
 * and the expander flag is cleared.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio770$ExpandedPlaylistReceiver extends BroadcastReceiver {

	final Radio770 activity;

	public Radio770$ExpandedPlaylistReceiver(Radio770 activity) {
		
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) {


			// This is decided against the activity's old playlist, before it is replaced. It is
			// true only when the service is bound and holds no playlist or one matching the old
			// list, so the final setPlaylist call never runs with a null service.
			boolean change = false;

			if(activity.audioService != null) {

				Playlist servicePlaylist = activity.audioService.getPlaylist();

				if(servicePlaylist == null || servicePlaylist.matches(activity.playlist)) {

					
					change = true;
				}
			}

			// Get the user's preference for repeat mode and playlist mode
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();

			Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			if(playlist != null) {

				if(!activity.getClass().getName().equals(playlist.getOwner())) {

					// Fire off an intent to start the service
					Intent service = new Intent(activity, PlaylistLoader.class);
					service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", Radio770.PLAYLIST_FILENAME);
					// A max age of 0 is passed while the track info dialog is showing, and
					// 86400000 ms (one day) otherwise.
					service.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (activity.showingTrackInfo ? 0L : 86400000L));


					// The loader flag is set before the service starts, which keeps onCreate and
					// onStart from starting a second load while this one runs.
					activity.playlistLoaderStarted = true;

					activity.startService(service);

					activity.removeDialog(Radio770.DIALOG_LOADING_ID);
					activity.playlistExpanderStarted = false;

					return;
				}

				activity.playlist = playlist;

				// Set the user's preferences for repeat mode and playlist mode
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				
				activity.updateServicePlaylist(activity.playlist);
				
				activity.populateList(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				
				
				// Fire off an intent to start the service
				Intent service = new Intent(activity, PlaylistSaver.class);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", activity.playlist);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", Radio770.PLAYLIST_FILENAME);
				
				// The saved-playlist receiver clears this flag when the save ends or fails.
				activity.playlistSaverStarted = true;
				
				activity.startService(service);

				

				if(change) {

					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// Done expanding the playlist, remove the progress dialog
			activity.removeDialog(Radio770.DIALOG_LOADING_ID);
			
			activity.playlistExpanderStarted = false;
			
		} 
		else if("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) {
			
			// Remove the progress dialog
			activity.removeDialog(Radio770.DIALOG_LOADING_ID);
			
			
			activity.playlistExpanderStarted = false;
		}
	}
	
}
