/*
 * Background task that brings Radio739's playlist in line with the audio cache service and the
 * audio service. doInBackground checks each playlist item against the cache. It unpins entries
 * that are no longer kept, starts downloads for queued ones, and stops PLAYING or STREAMING
 * entries that are not the service's current item. It then writes the live state of that current
 * item. onPostExecute tells the list adapter to redraw only when the pass changed something and
 * the task was not cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask7 extends AsyncTask {

	/**
	 * Must be assigned before execute. It is used on the background thread and on the UI thread in
	 * onPostExecute, and a null value throws NullPointerException in doInBackground.
	 */
	Radio739 activity;

	@Override
	protected Object doInBackground(Object[] arg0) {
		// Set by any unpin or state write. A download start alone does not set it, so no redraw
		// follows from that.
		boolean changed = false;
		if (activity.playlist != null
				&& activity.audioCacheService != null) {
			final boolean keepCached = CacheSettings.isKeepPinned();
			final boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				// When the activity's playlist matches the service's, the service's current item
				// counts as active. Otherwise an empty item is compared against each entry.
				final boolean samePlaylist = activity.playlist
						.matches(activity.audioService
								.getPlaylist());
				final AudioItem activeItem = samePlaylist ? activity.audioService
						.getCurrentItem()
						: AudioItem.empty();
				AudioItem item = null;
				final int N = activity.playlist.size();
				// Checking isCancelled on every iteration lets cancel end the walk between items.
				for (int i = 0; i < N && !isCancelled(); i++) {
					item = activity.playlist.getItem(i);
					if (item != null) {
						final String key = item.getUri();
						final boolean activeItemMatch = item.isSameAs(activeItem);
						if (activity.audioCacheService.isCached(key)) {
							final CacheItem cacheItem = activity.audioCacheService
									.getCacheItem(key);
							// Unpinning happens unless keep-pinned is on and the activity also
							// reports the key as cached. Example: keep-pinned on but the activity
							// says not cached, so the entry is unpinned.
							if (cacheItem.isPinned()) {
								if (!(keepCached && activity.isCached(key))) {
									activity.audioCacheService
											.setPinned(key, false);
									changed = true;
								}
							}
							final CacheState cacheState = cacheItem.getState();
							// Queued entries start downloading only when auto-download is on, and
							// only for downloadable items that are not local.
							if (autoDownload
									&& cacheState == CacheState.QUEUED) {
								if (item.isDownloadable()
										&& !item.getTrackType().isLocal()) {
									activity.audioCacheService.download(
											item.getUri(), false, false);
								}
							} else {
								// A PLAYING or STREAMING entry that is not the current item of the
								// shared playlist is reset to STOPPED. The current item is left
								// for the block below.
								if (cacheState == CacheState.PLAYING
										|| cacheState == CacheState.STREAMING) {
									if (samePlaylist && activeItemMatch) {
										// handle in next step
									} else {
										activity.audioCacheService.setState(
												key, CacheState.STOPPED);
										changed = true;
									}
								}
							}
						}
						// Applies to the current item even when its key is not cached. Playing
						// wins over paused, and if the player is neither, no state is written.
						if (samePlaylist && activeItemMatch) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setState(key,
											CacheState.STREAMING);
									changed = true;

								} else {
									activity.audioCacheService.setState(key,
											CacheState.PLAYING);
									changed = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setState(key,
										CacheState.PAUSED);
								changed = true;
							}
						}

					}
				}
			} else {
				// Without an audio service only the pinning rule is applied; states and downloads
				// stay as they are.
				AudioItem item = null;
				final int N = activity.playlist.size();
				for (int i = 0; i < N && !isCancelled(); i++) {
					item = activity.playlist.getItem(i);
					if (item != null) {
						final String key = item.getUri();
						if (activity.audioCacheService.isCached(key)) {
							final CacheItem cacheItem = activity.audioCacheService
									.getCacheItem(key);
							if (cacheItem.isPinned()) {
								if (!(keepCached && activity.isCached(key))) {
									activity.audioCacheService
											.setPinned(key, false);
									changed = true;
								}
							}
						}
					}
				}
			}
		}

		// Boxed to pass through the untyped AsyncTask into onPostExecute.
		return new Boolean(changed);
	}

	@Override
	protected void onPostExecute(Object result) {
		final boolean changed = (Boolean) result;
		// Skips the adapter refresh when cancelled or when nothing changed.
		if (!isCancelled() && changed) {
			final BaseAdapter adapter = (BaseAdapter) activity
					.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCancelled() {

	}

}
