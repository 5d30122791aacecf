/*
 * Sets its MediaPlayerWrapper to ERROR on each platform error, then returns the client error
 * listener's result, or false when none is set.
 */
package com.mivorio.dev121673.app120885;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener
{

    final MediaPlayerWrapper owner;

    ErrorListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        owner.setState(PlayerState2.ERROR);
        if (owner.errorListener != null)
            return owner.errorListener.onError(mp, what, extra);
        return false;
    }

}
