/*
 * Walks the activity's playlist in the background and syncs the cache service's per-item pin and
 * play states with the audio service. Pins are cleared according to the keep-pinned setting and
 * whether the item is in use, queued items may be downloaded, and the current item takes the
 * player's live state. The changed flag it returns lets onPostExecute refresh the adapter. The
 * activity field must be assigned before execute.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlayerCacheSyncTask extends AsyncTask {
	/**
	 * Set by the caller before execution; it is dereferenced without a null check.
	 */
	Radio728 activity;

	protected final Object doInBackground(Object[] params) {
		boolean didChange = false;

		// Without a playlist or a cache service the task does nothing and reports no change.
		if (activity.playlist != null && activity.audioCacheService != null) {
			boolean autoDelete = CacheSettings.isKeepPinned();
			boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				// The service's current item is used only if the service holds a matching
				// playlist; otherwise AudioItem.empty() is compared against.
				boolean isSamePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
				AudioItem current = isSamePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
				int count = activity.playlist.size();
				// Checks for cancellation per item so that the loop can stop early; a cancelled
				// task never reaches onPostExecute.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String path = item.getUri();
						boolean isCurrent = item.isSameAs(current);
						if (activity.audioCacheService.isCached(path)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
							// Unpins when keep-pinned is off, or when it is on and isItemInUse
							// returns false; keep-pinned on with the item in use keeps the pin.
							if (cacheItem.isPinned() && (!autoDelete || !Radio728.isItemInUse(activity, path))) {
								activity.audioCacheService.setPinned(path, false);
								didChange = true;
							}
							CacheState state = cacheItem.getState();
							// Auto-download starts only for queued, downloadable, non-local items,
							// and does not count as a change.
							if (autoDownload && state == CacheState.QUEUED) {
								if (item.isDownloadable() && !item.getTrackType().isLocal()) activity.audioCacheService.download(item.getUri(), false, false);
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isSamePlaylist || !isCurrent)) {
								// A stale playing or streaming state on an item that is not the
								// current one becomes STOPPED.
								activity.audioCacheService.setState(path, CacheState.STOPPED);
								didChange = true;
							}
						}
						// The current item gets STREAMING, PLAYING or PAUSED from the player,
						// whether or not it is cached; any other player state leaves it unchanged.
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
				// With no audio service, only the pin rule is applied.
				int count = activity.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						String path = item.getUri();
						if (activity.audioCacheService.isCached(path)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(path);
							if (cacheItem.isPinned() && (!autoDelete || !Radio728.isItemInUse(activity, path))) {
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
		boolean didChange = ((Boolean)result).booleanValue();
		// The list is refreshed only for an uncancelled run that reported a change.
		if (!isCancelled() && didChange) {
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}
}
