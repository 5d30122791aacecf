/*
 * Acts on PlaylistLoader's broadcasts for the Radio731 given to the constructor. A loaded playlist
 * whose owner is this activity's class becomes the activity's playlist, gets the stored shuffle
 * and repeat modes, is offered to the audio service and the list, and is written back through
 * PlaylistSaver. A playlist owned by another class, or no saved playlist at all, starts
 * PlaylistExpander on a track-less base playlist and shows loading dialog 1;
 * ExpandedPlaylistReceiver takes over from there. Every outcome clears playlistLoaderStarted, and
 * an expansion sets playlistExpanderStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Radio731$LoadedPlaylistReceiver extends BroadcastReceiver 
{
    final Radio731 radio;

    public Radio731$LoadedPlaylistReceiver(Radio731 radio)
    {
        this.radio = radio;
    }        	
		
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action))
        {
        	// Computed before radio.playlist is replaced, so it asks whether the service is bound
        	// and holds either no playlist or one matching the activity's previous playlist.
        	boolean initializeAndPlay = 
	        		(radio.audioService != null && 
	        			(radio.audioService.getPlaylist() == null ||
	        			  radio.audioService.getPlaylist().matches(radio.playlist)));
        	
        	// The modes come from shared preferences and are read first, so they override whatever
        	// modes the loaded file carried.
        	RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();
						
			// If our playlist has been loaded from the filesystem, we need to
			// verify that it belongs to us, otherwise it gets expanded again

			Playlist loadedPlaylist = 
					intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			
			if (loadedPlaylist != null)
			{
				// Make sure this playlist really belongs to us...

				if (radio.getClass().getName().equals(loadedPlaylist.getOwner()))
				{
				    radio.playlist = loadedPlaylist;
				    radio.playlist.setRepeatMode(repeatMode);
				    radio.playlist.setPlaylistMode(playlistMode);
				    radio.setPlaylist(radio.playlist); // updates the audio service
				    radio.updateListView(radio.getListView());
				    radio.updateShuffleIndicator(radio.getPlaylistMode());
				    radio.updateRepeatIndicator(radio.getRepeatMode());

				    // Saving under PLAYLIST_FILENAME again gives the next load a fresh file;
				    // SavedPlaylistReceiver clears playlistSaverStarted when the save ends.
				    Intent saverIntent = new Intent(radio, PlaylistSaver.class);
				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", Radio731.PLAYLIST_FILENAME);

				    radio.playlistSaverStarted = true;
				    radio.startService(saverIntent);
					
					// radio.setPlaylist returns without a hand-over when the service's playlist
					// neither equals nor matches the new one, so this repeats the hand-over
					// whenever initializeAndPlay holds.
					if (initializeAndPlay)
					{
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refreshPlaylist();
					}
				}
				else
				{
					// We loaded another activity's playlist file, so
					// start our own expansion of our original playlist

					Intent expanderIntent = new Intent(radio, PlaylistExpander.class);

					// No tracks are added here: the expander fills them from the four resource
					// arrays passed below, and the owner is this class name so the
					// PLAYLIST_EXPANDED check accepts the result.
					Playlist basePlaylist =
						new PlaylistBuilder(radio)
					            .setPath(Radio731.PLAYLIST_ID)
					            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
					            .setPlaylistMode(radio.getPlaylistMode())
					            .setRepeatMode(radio.getRepeatMode())
								.setOwner(radio.getClass().getName())
					            .build();

					// When build returns null, the user gets a toast and the list is redrawn with
					// whatever playlist it already had.
					if (basePlaylist != null)
					{
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);

						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", Radio731.TRACK_FILES_RES_ID);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", Radio731.TRACK_TITLES_RES_ID);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", Radio731.TRACK_DESCRIPTIONS_RES_ID);
						expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", Radio731.TRACK_TYPES_RES_ID);

						// Set before startService so a recreated activity's onCreate sees a job in
						// flight and starts no second loader.
						radio.playlistExpanderStarted = true;
						radio.startService(expanderIntent);

						// Display progress dialog while expansion happens

						radio.showDialog(1);
					}
					else
					{
						Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
						radio.updateListView(radio.getListView());
					}

					// The loader is done; the expander flag covers the rebuild from here.
					radio.playlistLoaderStarted = false;
					return;
				}
			}
			
            // Also reached with a null playlist extra, which leaves the list unchanged.
            radio.playlistLoaderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action))
        {
            radio.playlistLoaderStarted = false;

			// We did not have a saved playlist, so expand our own from the track resources

			Intent expanderIntent = new Intent(radio, PlaylistExpander.class);

			Playlist basePlaylist =
				new PlaylistBuilder(radio)
			            .setPath(Radio731.PLAYLIST_ID)
			            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
			            .setPlaylistMode(radio.getPlaylistMode())
			            .setRepeatMode(radio.getRepeatMode())
			            .setOwner(radio.getClass().getName())
			            .build();

			if (basePlaylist != null)
			{
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST", basePlaylist);
				
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.FILES_RES_ID", Radio731.TRACK_FILES_RES_ID);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TITLES_RES_ID", Radio731.TRACK_TITLES_RES_ID);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.DESCRIPTIONS_RES_ID", Radio731.TRACK_DESCRIPTIONS_RES_ID);
				expanderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistExpander.TRACK_TYPES_RES_ID", Radio731.TRACK_TYPES_RES_ID);

				radio.playlistExpanderStarted = true;
				radio.startService(expanderIntent);

				// Display progress dialog while expansion happens

				radio.showDialog(1);
			}
			else
			{
				Toast.makeText(radio, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
				radio.updateListView(radio.getListView());
			}
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action))
        {
            // An error only clears the flag; no expansion follows and the list keeps what it had.
            radio.playlistLoaderStarted = false;
        }
    }
}
