/*
 * Walks the activity's playlist on a background thread and updates the cache service entry for
 * each item. It unpins entries, starts queued downloads, stops entries that are no longer current
 * and records whether the current item is streaming, playing or paused. The Boolean result says
 * whether any pin or state changed, and onPostExecute uses it to decide whether to refresh the
 * list adapter. The activity field must be set before the task is executed.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaybackCacheSyncTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Updates cache service state to match audio service state
	 * 
	 * @param params
	 *            Parameter list not used here
	 * @return Flag indicating whether any cache items were changed
	 */
	protected final Boolean doInBackground(Void... params) {
		boolean cacheChanged = false;
		if (activity.playlist != null && activity.audioCacheService != null) {
			final boolean keepResource = CacheSettings.isKeepPinned();
			final boolean useTimeToLive = CacheSettings.isAutoDownloadEnabled();

			// With no audio service bound, only pins are reconciled and play states are left
			// alone.
			if (activity.audioService == null) {
				int itemCount = activity.playlist.size();

				for (int i = 0; i < itemCount && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);

					if (item != null) {
						final String resourceID = item.getUri();

						if (activity.audioCacheService.isCached(resourceID)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(resourceID);

							if (cacheItem.isPinned()) {
								// Unpin unless the keep-pinned setting is on and the activity
								// still considers the resource cached.
								if (!keepResource || !activity.isCached(resourceID)) {
									activity.audioCacheService.setPinned(resourceID, false);
									cacheChanged = true;
								}
							}
						}
					}
				}
			} else {
				// listContainsData is true only when the service holds this same playlist; only
				// then is the service's current item matched against each entry.
				final boolean listContainsData = activity.playlist.matches(activity.audioService.getPlaylist());
				final AudioItem currentItem = listContainsData ? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int itemCount = activity.playlist.size();

				for (int i = 0; i < itemCount && !isCancelled(); i++) {
					final AudioItem item = activity.playlist.getItem(i);

					if (item != null) {
						final String resourceID = item.getUri();
						final boolean isCurrentItem = item.isSameAs(currentItem);

						if (activity.audioCacheService.isCached(resourceID)) {
							CacheItem cacheItem = activity.audioCacheService.getCacheItem(resourceID);

							if (cacheItem.isPinned()) {
								if (!keepResource || !activity.isCached(resourceID)) {
									activity.audioCacheService.setPinned(resourceID, false);
									cacheChanged = true;
								}
							}

							CacheState cacheState = cacheItem.getState();

							if (useTimeToLive && cacheState == CacheState.QUEUED) {
								if (item.isDownloadable()) {
									if (!item.getTrackType().isLocal()) {
										activity.audioCacheService.download(item.getUri(), false, false);
									}
								}
							} else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
								// Example: with a matching playlist whose current item is entry 3,
								// a cached entry 1 still marked STREAMING becomes STOPPED.
								if (!listContainsData || !isCurrentItem) {
									activity.audioCacheService.setState(resourceID, CacheState.STOPPED);
									cacheChanged = true;
								}
							}
						}

						// This block sits outside the isCached check, so the current item's state
						// follows the service even when isCached returned false for the resource.
						if (listContainsData && isCurrentItem) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setState(resourceID, CacheState.STREAMING);
									cacheChanged = true;
								} else {
									activity.audioCacheService.setState(resourceID, CacheState.PLAYING);
									cacheChanged = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setState(resourceID, CacheState.PAUSED);
								cacheChanged = true;
							}
						}
					}
				}
			}
		}

		return cacheChanged;
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Boolean result) {
		// A cancelled task skips the adapter refresh even if it already changed entries.
		if (!isCancelled()) {
			if (result) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	Radio736 activity;
}
