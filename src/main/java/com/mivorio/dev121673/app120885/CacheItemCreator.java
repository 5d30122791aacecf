/*
 * Parcelable creator that rebuilds a CacheItem through its Parcel constructor and allocates typed
 * arrays for unparcelling.
 */
package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator<CacheItem>
{
	@Override
	public final CacheItem createFromParcel(final Parcel in)
	{
		return new CacheItem(in);
	}
	
	@Override
	public final CacheItem[] newArray(final int size)
	{
		return new CacheItem[size];
	}
}
