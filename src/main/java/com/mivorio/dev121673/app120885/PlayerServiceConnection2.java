package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements
		ServiceConnection {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	PlayerServiceConnection2(Radio736 activity) {
		this.activity = activity;
	}

	/**
	 * The binder is cast to ServiceBinder, so it must come from this app's own service.
	 */
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// Store service object reference
		activity.audioService = (AudioService) ((ServiceBinder) service)
				.getService();
		activity.serviceBound = true;

		// Update UI to reflect current state
		activity.updatePlaybackUi();

		if (activity.audioService != null) {
			// If the service is paused, startDelayedHide is also called.
			if (activity.audioService.getState() == PlayerState.Paused) {
				activity.startDelayedHide();
			}
		}

		if (activity.playlist != null) {
			if (activity.audioService != null) {
				Playlist servicePlaylist = activity.audioService
						.getPlaylist();

				// Copy/check playlists
				if (servicePlaylist == null
						|| servicePlaylist.size() == 0) {
					// Hand the activity's playlist to the service
					activity.audioService
							.setPlaylist(activity.playlist);
					// An empty or missing service playlist is replaced by the activity's playlist.
					activity.audioService.refreshPlaylist();
					activity.audioService
							.setPlaybackMode(Radio736
									.getStartIndex());
				} else {
					// A non-empty service playlist is adopted only when both come from the same
					// source. Otherwise neither side changes.
					if (activity.playlist
							.matches(servicePlaylist)) {
						// From here the activity and the service share one playlist object, and
						// the adapter is pointed at it.
						activity.playlist = servicePlaylist;
						activity.audioService.refreshPlaylist();
						activity.audioService
								.setPlaybackMode(Radio736
										.getStartIndex());
						Radio736.getStartIndex();
						PlaylistAdapter adapter = (PlaylistAdapter) activity
								.getListAdapter();

						if (adapter != null) {
							adapter.setPlaylist(servicePlaylist);
						}
					}
				}
				Radio736.getStartIndex();
			}
		}

		// Notify activity that service is ready to use
		Radio736.onPlayerBound(activity);
	}

	/**
	 * Only the flag is cleared. audioService keeps its last reference.
	 */
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}

	private final Radio736 activity;
}
