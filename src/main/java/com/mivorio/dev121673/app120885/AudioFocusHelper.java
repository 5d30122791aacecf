/*
 * Requests and abandons audio focus for the music stream on behalf of a PlaybackListener, and
 * turns the system's focus-change callbacks into refresh or setActive calls on that listener.
 */
package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.media.AudioManager;

public final class AudioFocusHelper implements
android.media.AudioManager.OnAudioFocusChangeListener {
    /** The audio manager. */
    AudioManager audioManager;

    /** The playback listener to notify of focus changes. */
    PlaybackListener listener;

    public AudioFocusHelper(Context context, PlaybackListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /** Request focus with the given duration hint. */
    public final boolean requestFocus(int durationHint) {
        // Any result other than AUDIOFOCUS_REQUEST_GRANTED yields false, including a refused
        // request; this object is registered as the focus-change listener.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
    }

    /** Abandon the audio focus. */
    public final boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // With no listener, every focus change is ignored.
        if(listener == null) return;
        
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            listener.refresh();
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            listener.setActive(false);
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            listener.setActive(false);
            break;
        // A transient loss that allows ducking keeps the listener active; focus-change values not
        // listed here fall through and are ignored.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            listener.setActive(true);
            break;
        }
    }
}
