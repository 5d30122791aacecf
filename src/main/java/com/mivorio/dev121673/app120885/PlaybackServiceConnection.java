/*
 * Binds Radio773 to the audio service and merges their playlists. On connect it stores the
 * service, refreshes playback state and restores the paused view when the service is paused. It
 * then hands the activity's playlist to an empty service, or adopts the service's own list when
 * the two match, and finally calls onAudioServiceBound. Disconnect only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {

	final Radio773 radio;

	PlaybackServiceConnection(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		radio.audioService = (AudioService) ((ServiceBinder) binder).getService();
		radio.serviceBound = true;

		radio.refreshPlaybackState();
		if (radio.audioService != null) {
			if (radio.audioService.getState() == PlayerState.Paused) {
				radio.restorePausedState();
			}
		}

		if (radio.playlist != null && radio.audioService != null) {
			final Playlist serviceList = radio.audioService.getPlaylist();
			// An empty service takes this activity's playlist. Otherwise the service's list wins
			// when it matches this one, and the adapter is repointed to it.
			if (serviceList == null || serviceList.size() == 0) {
				radio.audioService.setPlaylist(radio.playlist);
				radio.audioService.refreshPlaylist();
				radio.audioService.setPlaybackMode(Radio773.getPlaylistFileName());
			} else {
				// When both lists are non-empty and do not match, neither side is changed.
				if (radio.playlist.matches(serviceList)) {
					radio.playlist = serviceList;
					radio.audioService.refreshPlaylist();
					radio.audioService.setPlaybackMode(Radio773.getPlaylistFileName());
					Radio773.getPlaylistFileName();
					final PlaylistAdapter adapter = (PlaylistAdapter) radio
							.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			}
			Radio773.getPlaylistFileName();
		}

		radio.onAudioServiceBound();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// The audioService reference itself is kept after a disconnect.
		radio.serviceBound = false;
	}
}
