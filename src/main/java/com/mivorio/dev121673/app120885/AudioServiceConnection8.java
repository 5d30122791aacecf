/*
 * Receives the bound audio service, stores it on the activity and reconciles the activity's
 * playlist with the service's. If the service has no playlist, or an empty one, the activity's
 * playlist is handed over. If the two match, the service's copy replaces the activity's and the
 * list adapter is pointed at it. On disconnect only the bound flag is cleared.
 */
package com.mivorio.dev121673.app120885;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection8 implements ServiceConnection {
	AudioServiceConnection8(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// Assumes the binder is a ServiceBinder that wraps an AudioService; any other binder
		// throws ClassCastException.
		activity.audioService = (AudioService)((ServiceBinder)binder).getService();
		activity.serviceBound = true;
		activity.refreshPlaybackState();
		if (activity.audioService != null && activity.audioService.getState() == PlayerState.Paused) Radio728.resumePlaybackUi(activity);
		if (activity.playlist != null && activity.audioService != null) {
			Playlist newPlaylist = activity.audioService.getPlaylist();
			// An empty service playlist counts as no playlist: a fresh service with size 0
			// receives the activity's list.
			if (newPlaylist == null || newPlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaybackMode((Radio728.getPlaybackMode()));
			} else if (activity.playlist.matches(newPlaylist)) {
				// Adopting the service's instance lets the activity and the service share one
				// playlist object.
				activity.playlist = newPlaylist;
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaybackMode((Radio728.getPlaybackMode()));
				Radio728.getPlaybackMode();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null) adapter.setPlaylist(newPlaylist);
			}
			Radio728.getPlaybackMode();
		}
		// Runs whatever the playlist outcome, including when the playlists differ and nothing is
		// reconciled.
		Radio728.onServiceReady(activity);
	}

	public final void onServiceDisconnected(ComponentName name) {
		// The audioService reference is left in place; only the flag changes.
		activity.serviceBound = false;
	}
}
