package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the result of PlaylistExpander and installs, saves and shows the expanded playlist if this
 * activity owns it.
 */
public class Radio731$ExpandedPlaylistReceiver extends BroadcastReceiver 
{
    final Radio731 radio;

    public Radio731$ExpandedPlaylistReceiver(Radio731 radio)
    {
        this.radio = radio;
    }        	
	
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action))
        {
        	// Computed before radio.playlist is replaced, so the id check is against the previous
        	// playlist.
        	boolean initializeAndPlay =
    			(radio.audioService != null && 
    			 (radio.audioService.getPlaylist() == null ||
			      radio.audioService.getPlaylist().matches(radio.playlist)));

        	RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// If our playlist has been updated, we need to set it back into
			// all our players

			Playlist expandedPlaylist = 
				intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
			
			if (expandedPlaylist != null)
			{
				// Make sure this playlist really belongs to us...

				if (radio.getClass().getName().equals(expandedPlaylist.getOwner()))
				{
				    radio.playlist = expandedPlaylist;
				    radio.playlist.setRepeatMode(repeatMode);
				    radio.playlist.setPlaylistMode(playlistMode);
				    radio.setPlaylist(radio.playlist); // updates the audio service
				    radio.updateListView(radio.getListView());
				    radio.updateShuffleIndicator(radio.getPlaylistMode());
				    radio.updateRepeatIndicator(radio.getRepeatMode());

				    // The expanded playlist is written to PLAYLIST_FILENAME so a later start can
				    // load it instead of expanding again.
				    Intent saverIntent = new Intent(radio, PlaylistSaver.class);
				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.PLAYLIST", radio.playlist);
				    saverIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistSaver.FILENAME", Radio731.PLAYLIST_FILENAME);

				    radio.playlistSaverStarted = true;
				    radio.startService(saverIntent);
					
					if (initializeAndPlay)
					{
						radio.audioService.setPlaylist(radio.playlist);
						radio.audioService.refreshPlaylist();
					}
				}
				else
				{
					// The expanded playlist belongs to another activity, so
					// start loading our own playlist again

                    Intent loadIntent = new Intent(radio, PlaylistLoader.class);
                    loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", Radio731.PLAYLIST_FILENAME);
                    loadIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", radio.showingTrackInfo ? 0L : Radio731.MAX_PLAYLIST_AGE);
                    radio.playlistLoaderStarted = true;
                    radio.startService(loadIntent);
                    // The expander is done, so dialog 1 and its flag are cleared while the
                    // reload runs.
                    radio.removeDialog(1);
                    radio.playlistExpanderStarted = false;
                    return;
				}
			}

            // Stop progress dialog
            radio.removeDialog(1);
            radio.playlistExpanderStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action))
        {
            // Stop progress dialog
            radio.removeDialog(1);
            radio.playlistExpanderStarted = false;
        }
    }
}
