/*
 * Keeps one download record per URL (progress, state, path, pinned flag) in a map. Writes create a
 * record on first use, while reads of unknown keys return a shared empty item and add nothing.
 * State changes notify the single listener, outside the lock and only on a real change. File names
 * and paths come from the URL's hash and guessed name under the static directory. The parcel form
 * is a count followed by key/item pairs, which AudioCacheSaver writes to storage and
 * AudioCacheLoader reads back.
 */
package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The CacheStore behind AudioCacheService, keyed by URL. Sync tasks write it from background
 * threads while the receivers write it on the main thread, so access is synchronized. The listener
 * is not parcelled.
 */
final class AudioCacheMap implements CacheStore, Parcelable {

	static final AudioCacheMap EMPTY = new AudioCacheMap();

	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();

	/**
	 * Download directory, set by AudioCacheService.onCreate from its Context.
	 */
	static String directory = "";

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private OnStatusListener listener;

	AudioCacheMap() {
	}

	/**
	 * Reads the exact layout writeToParcel writes: a count, then that many key/item pairs. The
	 * listener is not restored, so a loaded map notifies no one until addCacheListener is called.
	 */
	AudioCacheMap(final Parcel in) {
		final int count = in.readInt();
		for (int i = 0; i < count; i++) {
			final String key = in.readString();
			items.put(key, CacheItem.CREATOR.createFromParcel(in));
		}
	}

	/**
	 * Inserts a fresh record on a miss, so any setter on an unknown key makes isCached true for
	 * it. Callers hold the lock.
	 */
	private CacheItem item(final String key) {
		CacheItem item = items.get(key);
		if (item == null) {
			item = new CacheItem();
			items.put(key, item);
		}
		return item;
	}

	@Override
	public synchronized void addCacheListener(final OnStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void setProgress(final String key, final int progress) {
		synchronized (this) {
			item(key).progress = progress;
		}
	}

	@Override
	public void setItemState(final String key, final int progress, final CacheState state) {
		synchronized (this) {
			item(key).progress = progress;
		}
		// Progress and state are set in two separate locked steps, so another thread can see the
		// new progress before the new state.
		setState(key, state);
	}

	/**
	 * The listener is called outside the lock, and only when the state changes.
	 */
	@Override
	public void setState(final String key, final CacheState state) {
		final OnStatusListener l;
		synchronized (this) {
			final CacheItem item = item(key);
			// An unchanged state returns here, before the listener is read, so repeated reports
			// send no callback.
			if (item.state == state) {
				return;
			}
			item.state = state;
			l = listener;
		}
		if (l != null) {
			l.onStatusChanged(key, state);
		}
	}

	@Override
	public synchronized void setPath(final String key, final String path) {
		item(key).path = path;
	}

	@Override
	public synchronized void setPinned(final String key, final boolean pinned) {
		item(key).pinned = pinned;
	}

	@Override
	public synchronized boolean isCached(final String key) {
		// True for any record, including one created only by setProgress, not just finished
		// downloads.
		return items.containsKey(key);
	}

	@Override
	public synchronized boolean isComplete(final String key) {
		final CacheItem item = items.get(key);
		// Completion reads the pinned flag, not the state.
		return item != null && item.pinned;
	}

	@Override
	public synchronized CacheItem getCacheItem(final String key) {
		final CacheItem item = items.get(key);
		// A miss returns the shared empty item without inserting it, so getState and getPath never
		// add entries.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public CacheState getState(final String key) {
		return getCacheItem(key).state;
	}

	@Override
	public String getCurrentKey() {
		return directory;
	}

	@Override
	public String getPath(final String key) {
		return getCacheItem(key).path;
	}

	/**
	 * The hash keeps URLs that end in the same name apart.
	 */
	@Override
	public String getFileName(final String key) {
		return Integer.toHexString(key.hashCode()) + "_" + URLUtil.guessFileName(key, null, null);
	}

	@Override
	public String getUrl(final String key) {
		// The full local path is the static directory, a slash, then the hashed file name.
		return getCurrentKey() + "/" + getFileName(key);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(final Parcel dest, final int flags) {
		// The size goes first because the parcel constructor reads that count to know how many
		// pairs follow.
		dest.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			dest.writeString(entry.getKey());
			entry.getValue().writeToParcel(dest, flags);
		}
	}
}
