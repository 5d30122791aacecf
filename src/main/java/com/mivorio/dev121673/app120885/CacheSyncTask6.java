/*
 * Runs on a background thread to bring each cache entry for the activity's playlist in line with
 * the cache settings and the audio service, then refreshes the list adapter if anything changed.
 * Without a bound audio service it only unpins entries. With one, it also starts queued downloads,
 * stops entries that are no longer current and marks the current item as streaming, playing or
 * paused. The activity field must be assigned before execute, because every step reads the
 * playlist and the services through it.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask6 extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Updates cache service state to match audio service state
	 * 
	 * @param params
	 *            Parameter list not used here
	 * @return Flag indicating whether any cache items were changed
	 */
	protected final Boolean doInBackground(Void... params) {
		boolean cacheChanged = false;

		// Without both a playlist and a cache service there is nothing to reconcile, and the task
		// reports no change.
		if (activity.playlist != null
				&& activity.audioCacheService != null) {
			final boolean keepResource = CacheSettings
					.isKeepPinned();
			final boolean useTimeToLive = CacheSettings
					.isAutoDownloadEnabled();

			if (activity.audioService == null) {
				int itemCount = activity.playlist.size();

				for (int i = 0; i < itemCount &&
						!isCancelled(); i++) {
					final AudioItem item = activity.playlist
							.getItem(i);

					if (item != null) {
						final String resourceID = item
								.getUri();

						if (activity.audioCacheService
								.isCached(resourceID)) {
							CacheItem cacheItem = activity.audioCacheService
									.getCacheItem(resourceID);

							// A pinned entry stays pinned only when the keep-pinned setting is on
							// and the activity still reports the track as cached.
							if (cacheItem.isPinned()) {
								if (!keepResource
										|| !activity.isTrackCached(resourceID)) {
									activity.audioCacheService
											.setPinned(
													resourceID,
													false);
									cacheChanged = true;
								}
							}
						}
					}
				}
			} else {
				// The service's current item is used only when its playlist matches this one;
				// otherwise AudioItem.empty() is compared instead, and the current-item updates
				// below are skipped through listContainsData.
				final boolean listContainsData = activity.playlist
						.matches(activity.audioService
								.getPlaylist());
				final AudioItem currentItem = listContainsData ? activity.audioService
						.getCurrentItem()
						: AudioItem.empty();
				final int itemCount = activity.playlist
						.size();

				for (int i = 0; i < itemCount &&
						!isCancelled(); i++) {
					final AudioItem item = activity.playlist
							.getItem(i);

					if (item != null) {
						final String resourceID = item
								.getUri();
						final boolean isCurrentItem = item
								.isSameAs(currentItem);

						if (activity.audioCacheService
								.isCached(resourceID)) {
							CacheItem cacheItem = activity.audioCacheService
									.getCacheItem(resourceID);

							if (cacheItem.isPinned()) {
								if (!keepResource
										|| !activity.isTrackCached(resourceID)) {
									activity.audioCacheService
											.setPinned(
													resourceID,
													false);
									cacheChanged = true;
								}
							}

							CacheState cacheState = cacheItem
									.getState();

							// Queued, downloadable, non-local items are passed to the cache
							// service for download when the auto-download setting is on; this path
							// does not set cacheChanged.
							if (useTimeToLive
									&& cacheState == CacheState.QUEUED) {
								if (item.isDownloadable()) {
									if (!item.getTrackType()
											.isLocal()) {
										activity.audioCacheService
												.download(
														item.getUri(),
														false,
														false);
									}
								}
							} else if (cacheState == CacheState.PLAYING
									|| cacheState == CacheState.STREAMING) {
								// Example: an entry left PLAYING from an earlier track is set to
								// STOPPED once another item becomes current.
								if (!listContainsData
										|| !isCurrentItem) {
									activity.audioCacheService
											.setState(
													resourceID,
													CacheState.STOPPED);
									cacheChanged = true;
								}
							}
						}

						// This block sits outside the isCached check, so the current item's state
						// is set even when isCached returned false for it. A service that is
						// neither playing nor paused leaves the state unchanged.
						if (listContainsData
								&& isCurrentItem) {
							if (activity.audioService
									.isPlaying()) {
								if (activity.audioService
										.isStreaming()) {
									activity.audioCacheService
											.setState(
													resourceID,
													CacheState.STREAMING);
									cacheChanged = true;
								} else {
									activity.audioCacheService
											.setState(
													resourceID,
													CacheState.PLAYING);
									cacheChanged = true;
								}
							} else if (activity.audioService
									.isPaused()) {
								activity.audioCacheService
										.setState(
												resourceID,
												CacheState.PAUSED);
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
		// Only a finished pass that changed something calls notifyDataSetChanged, so an unchanged
		// pass does not redraw the list.
		if (!isCancelled()) {
			if (result) {
				BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	Radio735 activity;
}
