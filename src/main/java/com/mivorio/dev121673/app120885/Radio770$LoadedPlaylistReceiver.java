/*
 * Handles the outcome of the playlist loader. A loaded playlist owned by this activity class
 * becomes the activity's playlist and gets the saved repeat and shuffle preferences. It then goes
 * to the audio service and the list, and is saved again through PlaylistSaver. A playlist owned by
 * another class, or no playlist at all, is not used. Instead a new playlist is built for this
 * class and sent with the track resource arrays to PlaylistExpander while the loading dialog
 * shows. Every outcome clears the loader flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio770$LoadedPlaylistReceiver extends BroadcastReceiver {
	
	
	final Radio770 activity;

	public Radio770$LoadedPlaylistReceiver(Radio770 activity) {
		
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			
			
			// This is checked before the activity's playlist is replaced. It is true only when the
			// service is bound and has no playlist or one matching the old list, and only then is
			// the service repointed at the end.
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



			Playlist playlist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if(playlist != null) {

				// The owner is the activity class name that setOwner gave when the playlist was
				// built. A mismatch means the stored list was made for another screen, so it is
				// rebuilt rather than used.
				if(!activity.getClass().getName().equals(playlist.getOwner())) {

					// Fire off an intent to start the service
					Intent service = new Intent(activity, PlaylistExpander.class);

					// Playlist has not been expanded for this activity
					Playlist newPlaylist = new PlaylistBuilder(activity).setPath("Radio770/radio_playlist_120885_121673_770").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode()).setOwner(activity.getClass().getName()).build();

					// When the builder yields no playlist, the user is told. The list is then
					// filled from whatever playlist the activity already holds, which may be null.
					if(newPlaylist != null) {

						service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newPlaylist);
						service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio770_track_files);
						service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio770_track_titles);
						service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio770_track_descriptions);
						service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio770_track_types);

						
						// This is set before the service starts so that onCreate and onStart start
						// no loader while the expansion runs. The expanded-playlist receiver
						// clears it.
						activity.playlistExpanderStarted = true;

						activity.startService(service);

						activity.showDialog(Radio770.DIALOG_LOADING_ID);
					}
					else {

						Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

						activity.populateList(activity.getListView());
					}

					// The loader flag is cleared on this early return too, since the loader has
					// answered.
					activity.playlistLoaderStarted = false;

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
				
				activity.playlistSaverStarted = true;
				
				activity.startService(service);

				

				if(change) {

					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			activity.playlistLoaderStarted = false;
		} 
		else if("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {

			// No saved playlist was found, so the loader is finished. The playlist is generated
			// from the resource arrays by the expander, the same way reloadPlaylist does it.
			activity.playlistLoaderStarted = false;

			// Fire off an intent to start the service
			Intent service = new Intent(activity, PlaylistExpander.class);

			// Playlist not found expand generated playlist
			Playlist newPlaylist = new PlaylistBuilder(activity).setPath("Radio770/radio_playlist_120885_121673_770").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(activity.getPlaylistMode()).setRepeatMode(activity.getRepeatMode()).setOwner(activity.getClass().getName()).build();

			if(newPlaylist != null) {
				
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", newPlaylist);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", R.array.Radio770_track_files);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", R.array.Radio770_track_titles);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", R.array.Radio770_track_descriptions);
				service.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", R.array.Radio770_track_types);

				activity.playlistExpanderStarted = true;
				
				activity.startService(service);

				activity.showDialog(Radio770.DIALOG_LOADING_ID);
			}
			else {

				Toast.makeText(activity, "Unable to expand playlist.", Toast.LENGTH_LONG).show();

				activity.populateList(activity.getListView());
			}
		}
		else if("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {

			// On a loader error only the flag is cleared. No expansion is started and the list
			// keeps its current content.
			activity.playlistLoaderStarted = false;
		}
	}
}
