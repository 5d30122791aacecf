/*
 * Connects Radio741 to the audio player service. On connect it stores the service, sets
 * serviceBound, refreshes the playback state and starts the time blink if the player is paused. It
 * then reconciles the activity's playlist with the service's and finally calls the activity's
 * player-connected hook. Disconnect only clears serviceBound.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection22 implements ServiceConnection {
	final Radio741 activity;
	PlayerServiceConnection22(final Radio741 activity) {
		this.activity = activity;
	}
	/**
	 * The cast requires a ServiceBinder wrapping an AudioService; any other binder throws
	 * ClassCastException.
	 */
	public void onServiceConnected(ComponentName className, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder) binder)
				.getService();
		activity.serviceBound = true;
		activity.refreshPlaybackState();
		// The time blink starts only for the Paused state, so a stopped or playing player does not
		// blink.
		if (activity.audioService != null && activity.audioService
				.getState() == PlayerState.Paused) {
			activity.startTimeBlink();
		}
		// Playlists are reconciled only when the activity already has one and the service
		// reference is non-null.
		if (activity.playlist != null
				&& activity.audioService != null) {
			final Playlist svcList = activity.audioService.getPlaylist();
			// If the service playlist has entries and matches this one, the activity adopts the
			// service list and hands the playback mode to the service.
			if (svcList != null && svcList.size() != 0) {
				// A non-empty service playlist that does not match is left untouched. The activity
				// keeps its own list and the service keeps playing its own.
				if (activity.playlist.matches(svcList)) {
					activity.playlist = svcList;
					activity.audioService.refreshPlaylist();
					activity.audioService.setPlaybackMode(Radio741
							.getStartPosition());
					Radio741.getStartPosition();
					final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(svcList);
					}
				}
			} else {
				// A null or empty service playlist is seeded from the activity's list and then
				// given the playback mode.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaybackMode(Radio741
						.getStartPosition());
			}
			Radio741.getStartPosition();
		}

		// Runs whether or not playlists were reconciled, after all fields above are set.
		Radio741.onPlayerConnected(activity);
	}

	public void onServiceDisconnected(ComponentName arg0) {
		activity.serviceBound = false;
	}
}
