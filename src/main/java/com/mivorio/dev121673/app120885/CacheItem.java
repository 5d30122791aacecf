package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache entry: state, resume position, local path and the pinned flag, which means the file
 * is complete on disk. AudioCacheMap updates the fields directly.
 */
final class CacheItem implements Parcelable {

	public static final Parcelable.Creator<CacheItem> CREATOR = new CacheItemCreator();

	/**
	 * Returned for unknown keys; never mutated.
	 */
	private static final CacheItem EMPTY = new CacheItem();

	CacheState state = CacheState.NONE;
	int progress;
	String path = "";
	boolean pinned;

	CacheItem() {
	}

	CacheItem(final Parcel in) {
		state = CacheState.valueOf(in.readString());
		progress = in.readInt();
		path = in.readString();
		pinned = in.readInt() != 0;
	}

	static CacheItem empty() {
		return EMPTY;
	}

	public CacheState getState() {
		return state;
	}

	public boolean isPinned() {
		return pinned;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(state.name());
		dest.writeInt(progress);
		dest.writeString(path);
		dest.writeInt(pinned ? 1 : 0);
	}
}
