/*
 * Follows the same connect flow as Radio737PlayerConnection, with three differences: a paused
 * service triggers resynchStreamPlayer, the connected flag is serviceBound, and playback mode
 * comes from sourceType. On connect, the service is stored, progress is updated and playlists are
 * reconciled, and then initPlaybackMode runs every time. Disconnect only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio738PlayerConnection implements ServiceConnection
{
	Radio738PlayerConnection(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onServiceConnected(ComponentName name, IBinder service)
	{		
		radio.audioService = ((ServiceBinder<AudioService>)service).getService();
		radio.serviceBound = true;
		
		radio.updateProgress();
		
		if(radio.audioService != null &&
		   radio.audioService.getState() == PlayerState.Paused)
		{
			radio.resynchStreamPlayer();
		}
		
		// A missing or empty service playlist is filled from the activity's. One of the same source
		// replaces the activity's playlist and its adapter's.
		if(radio.playlist != null &&
		   radio.audioService != null)
		{
			Playlist playlist = radio.audioService.getPlaylist();
			if(playlist == null || playlist.size() == 0)
			{
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(radio.sourceType);
			}
			else if(radio.playlist.matches(playlist))
			{
				// When the service's playlist matches, the activity and its adapter both take the
				// service's own instance in place of the activity's.
				radio.playlist = playlist;
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(radio.sourceType);
				
				PlaylistAdapter playlistAdapter = (PlaylistAdapter)radio.getListAdapter();
				if(playlistAdapter != null){
					playlistAdapter.setPlaylist(playlist);
				}
			}
		}
		// Runs after reconciliation in every case, even when the activity has no playlist.
		radio.initPlaybackMode();
	}
	
	@Override public final void onServiceDisconnected(ComponentName name)
	{
		radio.serviceBound = false;		
	}
	
	private final Radio738 radio;
}
