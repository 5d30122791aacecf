/*
 * Handles the connection to the audio service. On connect, it stores the service, marks the
 * activity bound, refreshes playback and updates the paused controls. It then reconciles the
 * activity's playlist with the service's and restores the playback view. Disconnection only clears
 * the bound flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio739AudioConnection
implements ServiceConnection
{
	final Radio739 radio;

	Radio739AudioConnection( Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected( final ComponentName name, final IBinder binder )
	{
		// The casts throw ClassCastException unless the binder is a ServiceBinder whose service is
		// an AudioService.
		this.radio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
		this.radio.boundToService = true;
		this.radio.refreshPlayback();
		// Paused controls are updated only if the service reports PlayerState.Paused after
		// refreshPlayback.
		if ( ( this.radio.audioService != null ) && ( this.radio.audioService.getState() == PlayerState.Paused ) )
		{
			Radio739.updatePausedControls( this.radio );
		}
		
		if ( this.radio.playlist != null && this.radio.audioService != null )
		{
			final Playlist servicePlaylist = this.radio.audioService.getPlaylist();
			// A missing or empty service playlist takes ours, then the service refreshes and gets
			// the playback mode.
			if ( servicePlaylist == null || servicePlaylist.size() == 0 )
			{
				this.radio.audioService.setPlaylist( this.radio.playlist );
				this.radio.audioService.refreshPlaylist();
				this.radio.audioService.setPlaybackMode( Radio739.getPlaylistFileName() );
			}
			else if ( this.radio.playlist.matches( servicePlaylist ) )
			{
				this.radio.playlist = servicePlaylist;
				this.radio.audioService.refreshPlaylist();
				this.radio.audioService.setPlaybackMode( Radio739.getPlaylistFileName() );
				Radio739.getPlaylistFileName();
				final PlaylistAdapter adapter = (PlaylistAdapter) this.radio.getListAdapter();
				if ( adapter != null )
				{
					adapter.setPlaylist( servicePlaylist );
				}
			}
			Radio739.getPlaylistFileName();
		}
		// Runs even when the playlist or service is null.
		Radio739.restorePlaybackView( this.radio );
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		// audioService keeps its last value; only the flag records the loss.
		this.radio.boundToService = false;
	}
}
