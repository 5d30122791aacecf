/*
 * Lists the lifecycle states the wrapper tracks for the platform MediaPlayer.
 */
package com.mivorio.dev121673.app120885;

public enum PlayerState2
{
    IDLE, ERROR, INITIALIZED, PREPARING, PREPARED,
    STARTED, STOPPED, PLAYBACK_COMPLETED, PAUSED, RELEASED
}
