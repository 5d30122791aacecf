/*
 * Connects a Radio751 screen to the bound audio service: it stores the service, sets the bound
 * flag, calls bindPlaybackUi and starts the progress ticker if playback is paused, then reconciles
 * playlists before calling onAudioServiceBound. Disconnecting only clears the bound flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection751 implements ServiceConnection
{
	final Radio751 radio;
	
	AudioServiceConnection751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void onServiceConnected(
		ComponentName className, IBinder service)
	{
		radio.audioService = (AudioService) ((ServiceBinder) service).getService();
		radio.serviceBound = true;
		radio.bindPlaybackUi();
		if (radio.audioService != null &&
			radio.audioService.getState() == PlayerState.Paused)
				radio.startProgressTicker();
		
		if (radio.playlist != null && 
			radio.audioService != null)
		{
			Playlist playlist = radio.audioService.getPlaylist();
			// A null or empty service playlist receives the screen's list, while a non-empty one
			// that does not match is left alone on both sides.
			if (playlist == null ||
				playlist.size() == 0)
			{
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio751.getPlaylist());
			}
			else if (radio.playlist.matches(playlist))
			{
				// On a match the service's instance replaces the screen's, so screen, service and
				// adapter share one object.
				radio.playlist = playlist;
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio751.getPlaylist());				
				Radio751.getPlaylist();
				
				PlaylistAdapter adapter = (PlaylistAdapter)
					radio.getListAdapter();
				if (adapter != null)
					adapter.setPlaylist(playlist);
			}
			
			Radio751.getPlaylist();
		}

		Radio751.onAudioServiceBound(radio);
	}
	
	public void onServiceDisconnected(ComponentName arg0)
	{
		radio.serviceBound = false;		
	}
}
