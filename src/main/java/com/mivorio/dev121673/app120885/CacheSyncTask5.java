/*
 * Walks the activity's playlist in the background and brings the cache service's per-item pin and
 * play states in line with the player. Pins are cleared according to the keep-pinned setting,
 * queued items may be downloaded, and the current item gets a STREAMING, PLAYING or PAUSED state.
 * The task returns whether any state changed, so onPostExecute can refresh the list adapter. The
 * activity field must be set before execute, because it is dereferenced without a check on the
 * worker thread.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask5 extends AsyncTask {
	/**
	 * Assigned by the caller; no constructor here sets it.
	 */
	Radio671 activity;

	protected final Object doInBackground(Object[] params) {
		boolean didChange = false;

		// With no playlist or no cache service there is nothing to sync, and the result is false.
		if (activity.playlist != null && activity.audioCacheService != null) {
			boolean autoDelete = CacheSettings.isKeepPinned();
			boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				// Play states follow the service's current item only when the service holds the
				// same playlist; otherwise current is AudioItem.empty() for the isSameAs checks
				// below.
				boolean isSamePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem current = isSamePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int count = activity.playlist.size();
				// Checks for cancellation on each item so that cancel() stops the walk early;
				// AsyncTask then skips onPostExecute.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String path = item.getUri();
						boolean isCurrent = item.isSameAs(current);
						if (activity.audioCacheService.isCached(path)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
							// A pin is cleared when keep-pinned is off, or when it is on but
							// activity.isCached(path) is false; with keep-pinned on and isCached
							// true the pin stays.
							if (cacheItem.isPinned() && (!autoDelete || !activity.isCached(path))) {
								activity.audioCacheService.setPinned(path, false);
								didChange = true;
							}
							CacheState state = cacheItem.getState();
							// A queued item is downloaded only when auto-download is on and the
							// item is downloadable and not local; this branch does not set
							// didChange.
							if (autoDownload && state == CacheState.QUEUED) {
								if (item.isDownloadable() && !item.getTrackType().isLocal()) activity.audioCacheService.download(item.getUri(), false, false);
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isSamePlaylist || !isCurrent)) {
								// A cached item still marked playing or streaming that is not the
								// service's current item is reset to STOPPED.
								activity.audioCacheService.setState(path, CacheState.STOPPED);
								didChange = true;
							}
						}
						// The current item's state follows the player even if the item is not
						// cached; a player that is neither playing nor paused leaves the state as
						// it is.
						if (isSamePlaylist && isCurrent) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setState(path, CacheState.STREAMING);
									didChange = true;
								} else {
									activity.audioCacheService.setState(path, CacheState.PLAYING);
									didChange = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setState(path, CacheState.PAUSED);
								didChange = true;
							}
						}
					}
				}
			} else {
				// Without an audio service only the pin rule runs, and play states are not
				// touched.
				int count = activity.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String path = item.getUri();
						if (activity.audioCacheService.isCached(path)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
							if (cacheItem.isPinned() && (!autoDelete || !activity.isCached(path))) {
								activity.audioCacheService.setPinned(path, false);
								didChange = true;
							}
						}
					}
				}
			}
			return new Boolean(didChange);
		} else {
			if (activity.playlist != null) {
				AudioCacheService unused = activity.audioCacheService;
			}
			return new Boolean(false);
		}
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		// The adapter is notified only when a run was not cancelled and changed something.
		boolean didChange = ((Boolean)result).booleanValue();
		if (!isCancelled() && didChange) {
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}
}
