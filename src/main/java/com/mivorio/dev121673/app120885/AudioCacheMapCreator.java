/*
 * Rebuilds an AudioCacheMap from a Parcel and allocates arrays of AudioCacheMap, as Android's
 * unparceling requires.
 */
package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator
	implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel in)
	{
		return new AudioCacheMap(in);
	}

	public final Object[] newArray(int size)
	{
		return new AudioCacheMap[size];
	}
}
