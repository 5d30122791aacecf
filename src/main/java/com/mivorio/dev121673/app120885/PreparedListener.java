/*
 * Sets its MediaPlayerWrapper to PREPARED when asynchronous preparation finishes, which completes
 * the PREPARING step that prepareAsync started, then notifies any client prepared listener.
 */
package com.mivorio.dev121673.app120885;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{

    final MediaPlayerWrapper owner;

    PreparedListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.setState(PlayerState2.PREPARED);
        if (owner.preparedListener != null)
            owner.preparedListener.onPrepared(mp);
    }

}
