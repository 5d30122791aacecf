/*
 * Receives the result of the expansion that Radio772.expandPlaylist starts and installs the
 * expanded playlist in the activity and, when the service was following the old playlist, in the
 * audio service. The success, foreign-owner and error paths all dismiss the loading dialog
 * (DIALOG_LOADING, id 1) and clear playlistExpanding so a later load or expansion may start.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

public class Radio772$ExpandedPlaylistReceiver extends BroadcastReceiver 
{

	final Radio772 radio;

	public Radio772$ExpandedPlaylistReceiver(Radio772 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST_EXPANDED".equals(action)) 
        {
        	// Computed before radio.playlist is replaced, because the check is against the old
        	// playlist: the service is updated if it has none or holds one matching what the list
        	// shows.
        	boolean updateService = radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
        	// The current repeat and shuffle preferences are read now and applied to the incoming
        	// playlist, overriding whatever modes it was parceled with.
        	RepeatMode repeatMode = radio.getRepeatMode();
        	PlaylistMode playlistMode = radio.getPlaylistMode();
        	Parcelable p = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistExpander.PLAYLIST");
        	if (p != null)
        	{
                // A playlist owned by another class is not installed. A reload is started instead,
                // and the loading dialog is removed and playlistExpanding cleared.
                if (!radio.getClass().getName().equals(((Playlist) p).getOwner()))
                {
		            Intent loaderIntent = new Intent(radio, PlaylistLoader.class);
		            loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.FILENAME", "Radio772_playlist.json");
		            // The maximum age is one day (24 × 60 × 60 × 1000 = 86,400,000 ms) unless the
		            // track info dialog is showing, in which case 0 is passed.
		            loaderIntent.putExtra("com.mivorio.dev121673.app120885.PlaylistLoader.MAX_AGE_MILLISECS", (!radio.showingTrackInfo) ? 24 * 60 * 60 * 1000L : 0L);
		
		            radio.playlistLoading = true;
		            radio.startService(loaderIntent);
		            radio.removeDialog(1);
		            radio.playlistExpanding = false;
		            return;
                }
                radio.playlist = (Playlist) p;
                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);
                radio.syncServicePlaylist(radio.playlist);
                radio.updateListView(radio.getListView());
                radio.updateModeIndicators();
                radio.savePlaylist();
                if (updateService)
                {
        			radio.audioService.setPlaylist(radio.playlist);
        			radio.audioService.refreshPlaylist();
                }
        	}
            radio.removeDialog(1);
            radio.playlistExpanding = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistExpander.ERROR".equals(action)) 
        {
            radio.removeDialog(1);
            radio.playlistExpanding = false;
        }
	}
}
