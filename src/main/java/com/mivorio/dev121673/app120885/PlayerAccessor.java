/*
 * Holds a reference to one MediaPlayerWrapper and declares nothing else.
 */
package com.mivorio.dev121673.app120885;

public final class PlayerAccessor
{

    final MediaPlayerWrapper player;

    public PlayerAccessor(MediaPlayerWrapper mediaPlayer)
    {
        player = mediaPlayer;
    }

}
