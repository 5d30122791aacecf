package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds Radio735 to the audio service and syncs its playlist with the service.
 */
final class Radio735AudioServiceConnection implements ServiceConnection
{
	final Radio735 radio;

	Radio735AudioServiceConnection( Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected( final ComponentName name, final IBinder service )
	{
		// This is called when the connection with the service has been
		// established, giving us the service object we can use to
		// interact with the service.
		this.radio.audioService = ( AudioService )( ( ServiceBinder )service ).getService();

		// Set before the UI refresh so the refresh sees the bound service.
		this.radio.serviceBound = true;

		this.radio.refreshPlaybackUi();

		if( ( this.radio.audioService != null ) && ( this.radio.audioService.getState() == PlayerState.Paused ) )
			this.radio.showPausedState();

		if( ( this.radio.playlist != null ) && ( this.radio.audioService != null ) )
		{
			final Playlist existing = this.radio.audioService.getPlaylist();

			// When the service has no playlist, it takes this one and the play mode.
			if( ( existing == null ) || ( existing.size() == 0 ) )
			{
				this.radio.audioService.setPlaylist( this.radio.playlist );
				this.radio.audioService.refreshPlaylist();
				this.radio.audioService.setPlaybackMode( Radio735.getSelectedIndex() );
			}
			else if( this.radio.playlist.matches( existing ) )
			{
				this.radio.playlist = existing;
				this.radio.audioService.refreshPlaylist();
				this.radio.audioService.setPlaybackMode( Radio735.getSelectedIndex() );

				Radio735.getSelectedIndex();
				final PlaylistAdapter playlistAdapter = ( PlaylistAdapter )this.radio.getListAdapter();

				if( playlistAdapter != null )
					playlistAdapter.setPlaylist( existing );
			}

			// Any other playlist is left playing untouched.
			Radio735.getSelectedIndex();
		}

		this.radio.refreshControls();
	}

	@Override
	public final void onServiceDisconnected( final ComponentName name )
	{
		// This is called when the connection with the service has been
		// unexpectedly disconnected.
		this.radio.serviceBound = false;
	}
}
