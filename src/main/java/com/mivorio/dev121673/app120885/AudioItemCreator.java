/*
 * Parcelable.Creator that rebuilds AudioItem objects from a Parcel and allocates AudioItem arrays
 * of the requested length.
 */
package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator
{
    final public Object createFromParcel(Parcel parcel)
    {
        return new AudioItem(parcel, (byte) 0);
    }

    final public Object[] newArray(int i)
    {
        return new AudioItem[i];
    }
}
