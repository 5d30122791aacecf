/*
 * Runs when the audio service binds. It stores the service, marks it bound and refreshes the seek
 * bar. If the service is paused, it restores the paused UI. It then reconciles the activity's
 * playlist with the service's playlist. In every case it finishes by calling
 * updateAfterServiceConnect.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaylistServiceConnection implements ServiceConnection
{
	PlaylistServiceConnection(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		// We've bound to AudioService, cast the IBinder and get AudioService instance
		ServiceBinder binder = (ServiceBinder) service;
		radio.audioService = (AudioService)binder.getService();
		radio.serviceBound = true;
		radio.updateSeekBar();
		// Checked again because getService() is cast without a null check.
		if (radio.audioService != null)
		{
			if (radio.audioService.getState() == PlayerState.Paused)
			{
				Radio748.restorePausedState(radio);
			}		
		}
		if (radio.playlist != null && radio.audioService != null)
		{
			Playlist newPlaylist = radio.audioService.getPlaylist();
			// An empty service gets the activity's playlist and starting playback mode. A
			// non-empty service playlist that does not match is left as it is on both sides.
			if (newPlaylist == null || newPlaylist.size() == 0)
			{
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio748.getStartPosition());
			}
			else if (radio.playlist.matches(newPlaylist))
			{
				// The service's instance replaces the activity's copy and the adapter's, so all
				// three hold the same object.
				radio.playlist = newPlaylist;
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio748.getStartPosition());
				Radio748.getStartPosition();
				PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(newPlaylist);
				}
			}
			Radio748.getStartPosition();
		}

		Radio748.updateAfterServiceConnect(radio);
	}

	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the flag is cleared; audioService keeps its last reference.
		radio.serviceBound = false;
	}
}
