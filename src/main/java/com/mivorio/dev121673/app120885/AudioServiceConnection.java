package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, adopts the service's playlist when it matches, or hands the service this one when it
 * has none.
 */
final class AudioServiceConnection implements ServiceConnection {
	
	final Radio764 radio;
	
	AudioServiceConnection(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// The binder must be a ServiceBinder; any other type throws ClassCastException.
		radio.audioService = (AudioService)((ServiceBinder)service).getService();
		radio.serviceBound = true;
		
		// refresh UI to reflect current service/playlist states (or lack thereof)
		radio.updateControls();
		
		// restore paused state if the service is paused
		if(radio.audioService != null) {
			if(radio.audioService.getState() == PlayerState.Paused) {
				radio.startTimeBlink();
			}
		}

		// if service is playing a playlist make sure it is the same as the one we're interested in
		if(radio.playlist != null) {		
			if(radio.audioService != null) {
				final Playlist servicePlaylist = radio.audioService.getPlaylist();
				// A null or empty service playlist counts as none.
				if(servicePlaylist != null && servicePlaylist.size() != 0) {
					// service has a playlist
					if(radio.playlist.matches(servicePlaylist)) {
						// Only a matching playlist is adopted; a different one is left in the
						// service and ours is not pushed.
						radio.playlist = servicePlaylist;
						radio.audioService.refreshPlaylist();
						radio.audioService.setPlaybackMode(Radio764.getCurrentIndex());
						Radio764.getCurrentIndex();
						final PlaylistAdapter pa = (PlaylistAdapter)radio.getListAdapter();
						if(pa != null)
							pa.setPlaylist(servicePlaylist);
					}
				} else {
					// service has no playlist so give it this one
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
					radio.audioService.setPlaybackMode(Radio764.getCurrentIndex());
				}
				Radio764.getCurrentIndex();
			}
		}
		
		// update playback controls
		Radio764.startCacheSync(radio);
	}
	
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag changes; the audioService field keeps its last value.
		radio.serviceBound = false;
	}
}
