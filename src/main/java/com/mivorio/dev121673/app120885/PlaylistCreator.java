/*
 * Parcelable creator that rebuilds a Playlist through its parcel-reading constructor and creates
 * typed arrays for unparceling.
 */
package com.mivorio.dev121673.app120885;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator<Playlist>
{
    @Override
    public final Playlist createFromParcel(final Parcel parcel)
    {
        return new Playlist(parcel, (byte) 0);
    }

    @Override
    public final Playlist[] newArray(final int size)
    {
        return new Playlist[size];
    }
}
