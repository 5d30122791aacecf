package com.mivorio.dev121673.app120885;

/**
 * The MediaPlayer calls MediaPlayerWrapper makes, with the player states in which MediaPlayer
 * allows each of them.
 */
public enum PlayerAction
{
    NONE, SET_DATA_SOURCE, PREPARE_ASYNC, START, PAUSE, SEEK_TO, RESET, RELEASE, SET_WAKE_MODE,
    SET_AUDIO_STREAM_TYPE, SET_LOOPING, SET_VOLUME, GET_CURRENT_POSITION, GET_DURATION, IS_PLAYING;

    /**
     * The valid states MediaPlayer documents for the call; NONE is allowed in none.
     */
    public boolean isAllowedIn(PlayerState2 state)
    {
        switch (this)
        {
        case SET_DATA_SOURCE:
            return state == PlayerState2.IDLE;
        case PREPARE_ASYNC:
            return state == PlayerState2.INITIALIZED || state == PlayerState2.STOPPED;
        case START:
        case SEEK_TO:
            return state == PlayerState2.PREPARED || state == PlayerState2.STARTED
                    || state == PlayerState2.PAUSED || state == PlayerState2.PLAYBACK_COMPLETED;
        case PAUSE:
            return state == PlayerState2.STARTED || state == PlayerState2.PAUSED
                    || state == PlayerState2.PLAYBACK_COMPLETED;
        case GET_DURATION:
            return state == PlayerState2.PREPARED || state == PlayerState2.STARTED || state == PlayerState2.PAUSED
                    || state == PlayerState2.STOPPED || state == PlayerState2.PLAYBACK_COMPLETED;
        case IS_PLAYING:
        case GET_CURRENT_POSITION:
        case SET_AUDIO_STREAM_TYPE:
        case SET_LOOPING:
        case SET_VOLUME:
            return state != PlayerState2.ERROR && state != PlayerState2.PREPARING && state != PlayerState2.RELEASED;
        case RESET:
            return state != PlayerState2.RELEASED;
        case RELEASE:
        case SET_WAKE_MODE:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for the calls that change the player; queries, settings and NONE are not recorded as
     * the wrapper's last action.
     */
    public boolean isTracked()
    {
        switch (this)
        {
        case SET_DATA_SOURCE:
        case PREPARE_ASYNC:
        case START:
        case PAUSE:
        case SEEK_TO:
        case RESET:
        case RELEASE:
            return true;
        default:
            return false;
        }
    }
}
