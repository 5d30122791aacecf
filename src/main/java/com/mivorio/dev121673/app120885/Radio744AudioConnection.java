package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio744AudioConnection
	implements ServiceConnection
{
	final Radio744 radio;

	Radio744AudioConnection(Radio744 radio) {
		this.radio = radio;
	}

	/**
	 * On bind, the service and activity end up sharing one attachedPlaylist object: the service
	 * adopts ours, or we adopt its matching one.
	 */
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		// Binder object conversion to AudioService.
		radio.audioService = (AudioService)((ServiceBinder)service).getService();
		radio.serviceBound = true;
		
		radio.refreshPlayback();
		if (radio.audioService != null &&
			radio.audioService.getState() == PlayerState.Paused)
		{
			// Audio service paused and UI needs to be updated.
			radio.pausedOrAwaiting();
		}

		if (radio.attachedPlaylist != null && radio.audioService != null)
		{
			Playlist servicePlaylist = radio.audioService.getPlaylist();
			// A null or empty service playlist is replaced by ours. A non-empty one that does not
			// match is left untouched.
			if (servicePlaylist != null && servicePlaylist.size() != 0)
			{
				// If the service playlist matches ours, use the service playlist.
				if (radio.attachedPlaylist.matches(servicePlaylist))
				{
					// The adapter is switched to the same object, so list and service show one
					// playlist.
					radio.attachedPlaylist = servicePlaylist;
					radio.audioService.refreshPlaylist();
					radio.audioService.setPlaybackMode(Radio744.getTag());
					Radio744.getTag();
					PlaylistAdapter adapter =
						(PlaylistAdapter)radio.getListAdapter();
					if (adapter != null)
						adapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				// The service playlist is empty or doesn't exist. Update it
				// from the current activity playlist.
				radio.audioService.setPlaylist(radio.attachedPlaylist);
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio744.getTag());
			}
			Radio744.getTag();
		}

		// Runs last so the UI reflects the playlist chosen above.
		radio.updateUiFromService();
	}

	public final void onServiceDisconnected(ComponentName className)
	{
		radio.serviceBound = false;
	}
}
