package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Syncs the cache entries of the Radio771 playlist with the settings and the playback service in
 * the background. It reports whether anything changed, so that the list adapter is notified on the
 * UI thread. With a service, it clears pins, stops PLAYING or STREAMING entries that are not the
 * current item, downloads queued remote items again, and sets the current item to STREAMING,
 * PLAYING or PAUSED. Without a service, only pins are cleared. Both loops check isCancelled
 * between items.
 */
final class CacheSyncTaskAlt2 extends AsyncTask {

	/**
	 * Assigned before execute, because doInBackground and onPostExecute dereference it directly.
	 */
	Radio771 radio;

	@Override
	protected Object doInBackground(Object[] params) {

		boolean changed = false;

		if (radio.playlist == null || radio.audioCacheService == null) {
			// too early to sync cache at the moment

			if (radio.playlist == null) {
				// playlist not loaded yet or is empty
			} else if (radio.audioCacheService == null) {
				// service not bound yet
			}
		} else {

			boolean deleteAfterPlay = CacheSettings.isKeepPinned();
			boolean keepQueued = CacheSettings.isAutoDownloadEnabled();

			if (radio.audioService != null) {
				// playing stuff

				boolean serviceHasPlaylist = radio.playlist
						.matches(radio.audioService.getPlaylist());

				// For a different service playlist this is the empty item, so isSameAs matches
				// nothing and every PLAYING or STREAMING entry is stopped.
				AudioItem serviceItem = serviceHasPlaylist ? radio.audioService
						.getCurrentItem() : AudioItem.empty();

				int playlistCount = radio.playlist.size();

				for (int i = 0; i < playlistCount && !isCancelled(); i++) {

					AudioItem item = radio.playlist.getItem(i);

					if (item != null) {

						String itemKey = item.getUri();

						boolean isServiceItem = item.isSameAs(serviceItem);

						if (radio.audioCacheService.isCached(itemKey)) {
							// get cached item state

							CacheItem cacheItem = radio.audioCacheService
									.getCacheItem(itemKey);

							if (cacheItem.isPinned()) {
								// The pin stays only when deleteAfterPlay is true and isProtected
								// returns true for the key.
								if (!deleteAfterPlay
										|| !Radio771.isProtected(radio, itemKey)) {
									radio.audioCacheService.setPinned(itemKey, false);
									changed = true;
								}
							}

							CacheState cacheState = cacheItem.getState();

							if (keepQueued && cacheState == CacheState.QUEUED) {
								// queued items are only downloaded again, never stopped

								if (item.isDownloadable() && !item.getTrackType().isLocal()) {
									// This download does not set changed, so it alone never
									// refreshes the list.
									radio.audioCacheService.download(item.getUri(), false,
											false);
								}
							}

							else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!serviceHasPlaylist || !isServiceItem)) {
								radio.audioCacheService.setState(itemKey,
										CacheState.STOPPED);
								changed = true;
							}

						}

						// Runs whether or not the item is cached, and after the stop branch, so
						// the current item's final state comes from the service. When it is
						// neither playing nor paused, the state is left unchanged.
						if (serviceHasPlaylist && isServiceItem) {
							if (radio.audioService.isPlaying()) {

								if (radio.audioService.isStreaming()) {
									radio.audioCacheService.setState(itemKey,
											CacheState.STREAMING);
									changed = true;
								} else {
									radio.audioCacheService.setState(itemKey,
											CacheState.PLAYING);
									changed = true;
								}

							} else if (radio.audioService.isPaused()) {

								radio.audioCacheService.setState(itemKey,
										CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			}

			else {
				// not playing anything

				int playlistCount = radio.playlist.size();

				for (int i = 0; i < playlistCount && !isCancelled(); i++) {
					AudioItem item = radio.playlist.getItem(i);

					if (item != null) {
						String itemKey = item.getUri();

						if (radio.audioCacheService.isCached(itemKey)
								&& radio.audioCacheService.getCacheItem(itemKey).isPinned()) {
							if (!deleteAfterPlay
									|| !Radio771.isProtected(radio, itemKey)) {
								radio.audioCacheService.setPinned(itemKey, false);
								changed = true;
							}
						}
					}
				}
			}
		}

		return new Boolean(changed);
	}

	@Override
	protected void onPostExecute(Object result) {
		// doInBackground returns a Boolean on every path, so this cast holds.
		Boolean changes = (Boolean) result;

		if (!isCancelled() && changes.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCancelled() {
		// nothing
	}
}
