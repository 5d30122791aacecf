/*
 * Binds a Radio780 screen to the audio service and lines up their playlists. On connect it stores
 * the service, raises serviceBound, redraws the playback controls and, for a paused service,
 * updates progress. It then either adopts the service's matching non-empty playlist or pushes the
 * screen's own playlist into the service. Disconnect only lowers serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection6 implements ServiceConnection
{
	AudioServiceConnection6(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		// The binder must be a ServiceBinder; any other IBinder throws ClassCastException here.
		ServiceBinder binder = (ServiceBinder)service;
		this.radio.audioService = (AudioService)binder.getService();
		this.radio.serviceBound = true;
		
		this.radio.refreshPlaybackUi();
		
		if (this.radio.audioService != null && this.radio.audioService.getState() == PlayerState.Paused)
			this.radio.updateProgress();
		
		if (this.radio.playlist != null && this.radio.audioService != null)
		{
			Playlist servicePlaylist = this.radio.audioService.getPlaylist();
			
			if (servicePlaylist != null && servicePlaylist.size() != 0)
			{
				// After this the screen and the list adapter share the service's own playlist
				// instance.
				if (this.radio.playlist.matches(servicePlaylist))
				{
					this.radio.playlist = servicePlaylist;
					this.radio.audioService.refreshPlaylist();
					this.radio.audioService.setPlaybackMode(this.radio.getAudioDestinationPath());
					
					this.radio.getAudioDestinationPath();
					PlaylistAdapter adapter = (PlaylistAdapter)this.radio.getListAdapter();
					
					if (adapter != null)
						adapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				// The service has no playlist or an empty one, so it takes the screen's playlist.
				this.radio.audioService.setPlaylist(this.radio.playlist);
				this.radio.audioService.refreshPlaylist();
				this.radio.audioService.setPlaybackMode(this.radio.getAudioDestinationPath());
			}
			
			this.radio.getAudioDestinationPath();
		}

		this.radio.showProgress();
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		this.radio.serviceBound = false;
	}
	
	private final Radio780 radio;
}
