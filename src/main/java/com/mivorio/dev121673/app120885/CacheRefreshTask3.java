/*
 * Background pass that brings the cache service's pin and play states in line with the playlist
 * and audio service, then redraws the list. The radio field is not set by a constructor, so it
 * must be assigned before execute. doInBackground reads the playlist, audioService and
 * audioCacheService from it and returns whether any cache entry changed. onPostExecute runs on the
 * UI thread and calls notifyDataSetChanged only when that flag is true and the task was not
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

@SuppressWarnings("rawtypes")
final class CacheRefreshTask3 extends AsyncTask {

	Radio772 radio;

	@Override
	protected final Object doInBackground(Object... params) {
		boolean result;

		// With no playlist or no cache service there is nothing to reconcile, so the result is
		// false.
		if (radio.playlist != null && radio.audioCacheService != null) {

			final boolean clear = CacheSettings.isKeepPinned();
			final boolean enable = CacheSettings.isAutoDownloadEnabled();

			if (radio.audioService != null) {
				// An item counts as current only when the service holds this same playlist;
				// otherwise AudioItem.empty() is compared against instead.
				final boolean same = radio.playlist.matches(radio.audioService.getPlaylist());
				final AudioItem current = same ? radio.audioService.getCurrentItem()
						: AudioItem.empty();
				final int length = radio.playlist.size();
				result = false;

				// isCancelled is checked on every step, so a cancel stops the loop between items;
				// null items are skipped.
				for (int i = 0; i < length && !isCancelled(); i++) {
					final AudioItem item = radio.playlist.getItem(i);
					if (item == null) {
						continue;
					}

					final String location = item.getUri();
					final boolean isCurrent = item.isSameAs(current);

					if (radio.audioCacheService.isCached(location)) {

						final CacheItem ci = radio.audioCacheService.getCacheItem(location);
						// Unpin completed items unless clear is set and the item is to be kept.
						if (ci.isPinned() && !(clear && radio.isKeepCached(location))) {
							radio.audioCacheService.setPinned(location, false);
							result = true;
						}

						final CacheState state = ci.getState();
						if (enable && state == CacheState.QUEUED) {
							// Queued downloadable items are requested again.
							if (item.isDownloadable() && !item.getTrackType().isLocal()) {
								radio.audioCacheService.download(item.getUri(), false, false);
							}
						} else {
							if ((state == CacheState.PLAYING || state == CacheState.STREAMING)
									&& !(same && isCurrent)) {
								// Make sure no other items are listed as playing or
								// streaming.
								radio.audioCacheService.setState(location, CacheState.STOPPED);
								result = true;
							}
						}
					}

					// The current item is marked after the cleanup above, so its entry ends as
					// STREAMING, PLAYING or PAUSED; when the service is stopped, its state is left
					// unchanged.
					if (same && isCurrent) {
						if (radio.audioService.isPlaying()) {
							if (radio.audioService.isStreaming()) {
								radio.audioCacheService.setState(location,
										CacheState.STREAMING);
								result = true;
							} else {
								radio.audioCacheService.setState(location, CacheState.PLAYING);
								result = true;
							}
						} else if (radio.audioService.isPaused()) {
							radio.audioCacheService.setState(location, CacheState.PAUSED);
							result = true;
						}
					}
				}
			} else {
				// Without an audio service only the unpin step runs, and play states are left
				// alone.
				final int length = radio.playlist.size();
				result = false;
				for (int i = 0; i < length && !isCancelled(); i++) {
					final AudioItem item = radio.playlist.getItem(i);
					if (item == null) {
						continue;
					}

					final String location = item.getUri();
					if (radio.audioCacheService.isCached(location)
							&& radio.audioCacheService.getCacheItem(location).isPinned()
							&& !(clear && radio.isKeepCached(location))) {
						radio.audioCacheService.setPinned(location, false);
						result = true;
					}
				}
			}
		} else {
			result = false;
		}
		// The flag is boxed because the raw AsyncTask hands onPostExecute an Object.
		return new Boolean(result);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Boolean update = (Boolean) result;
		// doInBackground always returns a non-null Boolean, so unboxing is safe; true means at
		// least one pin or state changed.
		if (!isCancelled() && update) {
			final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onCancelled() {
	}
}
