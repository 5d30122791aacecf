/*
 * Forwards the player's playback-completed event to a MediaPlayerWrapper, first setting it to
 * PLAYBACK_COMPLETED and then calling any completion listener it holds.
 */
package com.mivorio.dev121673.app120885;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{

    final MediaPlayerWrapper owner;

    CompletionListener(MediaPlayerWrapper player) {
        owner = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.setState(PlayerState2.PLAYBACK_COMPLETED);
        if (owner.completionListener != null)
            owner.completionListener.onCompletion(mp);
    }

}
