/*
 * Wraps an Android MediaPlayer and mirrors its lifecycle in a PlayerState2 value, so callers can
 * check which operations are allowed before making them. Most operations pass a PlayerAction to
 * recordAction, test it with canPerform, call the platform player and then move to the next state.
 * The asynchronous states PREPARED, PLAYBACK_COMPLETED and ERROR come through the internal
 * PreparedListener, CompletionListener and ErrorListener. These update the state before handing
 * off to the client listeners stored here. The usual order is setDataSource, prepareAsync and then
 * start, with reset going back to IDLE.
 */
package com.mivorio.dev121673.app120885;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.FileDescriptor;
import java.io.IOException;

public final class MediaPlayerWrapper {

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * These are package-private so the internal listener classes can forward events to them after
     * updating state; setting them does not touch the platform player.
     */
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;

    private PlayerListener playerListener;
    private PlayerCallback callback;

    private DataSourceType dataSourceType = DataSourceType.NONE;
    private String dataSource = "";

    /**
     * These stay installed on every MediaPlayer the wrapper creates, and they are how the
     * asynchronous states get recorded.
     */
    private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private PlayerState2 state = PlayerState2.IDLE;
    /**
     * Holds the most recent tracked action; it is NONE at first and again after recreatePlayer.
     */
    private PlayerAction lastAction = PlayerAction.NONE;

    private PlayerAccessor accessor;

    MediaPlayerWrapper()
    {
        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
    }

    /**
     * Replaces the player with a new one in IDLE and clears the data source and last action. A new
     * MediaPlayer has no listeners, so the three internal ones are registered again, along with
     * any stored buffering, info, seek-complete or video-size listeners. Client prepared,
     * completion and error listeners are reached through the internal ones, so they carry over
     * without being set again.
     */
    public void recreatePlayer()
    {
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        setState(PlayerState2.IDLE);
        lastAction = PlayerAction.NONE;
        if (playerListener != null)
        {
            // PlayerListener declares no callbacks
        }
        dataSourceType = DataSourceType.NONE;
        dataSource = "";

        mediaPlayer.setOnPreparedListener(internalPreparedListener);
        mediaPlayer.setOnCompletionListener(internalCompletionListener);
        mediaPlayer.setOnErrorListener(internalErrorListener);
        if (bufferingUpdateListener != null)
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        if (infoListener != null)
            mediaPlayer.setOnInfoListener(infoListener);
        if (seekCompleteListener != null)
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        if (videoSizeChangedListener != null)
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    /**
     * Only actions whose isTracked() is true replace lastAction.
     */
    private void recordAction(PlayerAction action)
    {
        if (action.isTracked()) {
            lastAction = action;
        }
        if (playerListener != null)
        {
            // PlayerListener declares no callbacks
        }
    }

    /**
     * Setting the current state again does nothing, so repeated events do not count as a
     * transition.
     */
    void setState(PlayerState2 playerState)
    {
        if (playerState != state)
        {
            if (callback != null)
            {
                // PlayerCallback declares no callbacks
            }
            state = playerState;
        }
    }

    public PlayerState2 getState()
    {
        return state;
    }

    public PlayerAction getLastAction()
    {
        return lastAction;
    }

    public boolean canPerform(PlayerAction action)
    {
        return action.isAllowedIn(state);
    }

    /**
     * True in INITIALIZED, PREPARING, PREPARED, PAUSED or PLAYBACK_COMPLETED, or when isPlaying
     * reports playback. Because isPlaying calls recordAction, this check can change lastAction.
     */
    private boolean isInUsableState()
    {
        return (isPlaying() || isPaused() || state == PlayerState2.INITIALIZED || state == PlayerState2.PREPARING
                || state == PlayerState2.PREPARED || state == PlayerState2.PLAYBACK_COMPLETED);
    }

    public boolean isFileDescriptorSource()
    {
        return isInUsableState() && dataSourceType == DataSourceType.FILE_DESCRIPTOR;
    }

    /**
     * Matches the scheme prefix without regard to case, so "RTSP:live" matches. A shorter string
     * such as "rtsp" fails its length test before substring runs. Descriptor sources return false.
     */
    public boolean isNetworkSource()
    {
        return isInUsableState() && dataSourceType == DataSourceType.PATH_OR_URL &&
                (dataSource != null && (dataSource.length() > 4 && "http:".equalsIgnoreCase(dataSource.substring(0, 5))
                        || dataSource.length() > 5 && "https:".equalsIgnoreCase(dataSource.substring(0, 6))
                        || dataSource.length() > 4 && "rtsp:".equalsIgnoreCase(dataSource.substring(0, 5))));
    }

    /**
     * Only "file:" paths match; a plain path like "/music/a.mp3" returns false.
     */
    public boolean isFileSource()
    {
        return isInUsableState() && dataSourceType == DataSourceType.PATH_OR_URL &&
                (dataSource != null && (dataSource.length() > 4 && "file:".equalsIgnoreCase(dataSource.substring(0, 5))));
    }

    /**
     * Allowed only from IDLE; otherwise it throws IllegalStateException and leaves the state as it
     * is. The action is recorded before the check, so a rejected call still updates lastAction.
     * Any platform failure sets ERROR and rethrows, and reset() then brings the wrapper back to
     * IDLE.
     */
    public void setDataSource(String path) throws IOException
    {
        recordAction(PlayerAction.SET_DATA_SOURCE);
        if (state != PlayerState2.IDLE) throw new IllegalStateException();
        try
        {
            mediaPlayer.setDataSource(path);
            dataSourceType = DataSourceType.PATH_OR_URL;
            dataSource = path;
            setState(PlayerState2.INITIALIZED);
        } catch (IllegalArgumentException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        } catch (IllegalStateException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        } catch (IOException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        }
    }

    /**
     * Follows the same rules as setDataSource. A descriptor has no path, so the source string is
     * cleared and both scheme checks return false.
     */
    public void setDataSourceFd(FileDescriptor fd, long offset, long length) throws IOException
    {
        recordAction(PlayerAction.SET_DATA_SOURCE);
        if (state != PlayerState2.IDLE) throw new IllegalStateException();
        try
        {
            mediaPlayer.setDataSource(fd, offset, length);
            dataSourceType = DataSourceType.FILE_DESCRIPTOR;
            dataSource = "";
            setState(PlayerState2.INITIALIZED);
        } catch (IllegalArgumentException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        } catch (IllegalStateException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        } catch (IOException exc) {
            setState(PlayerState2.ERROR);
            throw exc;
        }
    }

    /**
     * Sets PREPARING right after the call; PreparedListener sets PREPARED later, when the platform
     * reports that preparation is done.
     */
    public void prepareAsync()
    {
        recordAction(PlayerAction.PREPARE_ASYNC);
        if (!canPerform(PlayerAction.PREPARE_ASYNC)) throw new IllegalStateException();
        mediaPlayer.prepareAsync();
        setState(PlayerState2.PREPARING);
    }

    /**
     * Returns false without asking the platform in states where IS_PLAYING is not allowed.
     */
    public boolean isPlaying()
    {
        recordAction(PlayerAction.IS_PLAYING);
        return canPerform(PlayerAction.IS_PLAYING) && mediaPlayer.isPlaying();
    }

    /**
     * Uses the tracked state alone; no platform call is made.
     */
    public boolean isPaused()
    {
        return state == PlayerState2.PAUSED;
    }

    /**
     * Leaves the state unchanged; the seek-complete listener reports when the seek is done.
     */
    public void seekTo(int milliSeconds)
    {
        recordAction(PlayerAction.SEEK_TO);
        if (!canPerform(PlayerAction.SEEK_TO)) throw new IllegalStateException();
        mediaPlayer.seekTo(milliSeconds);
    }

    public void pause()
    {
        recordAction(PlayerAction.PAUSE);
        if (!canPerform(PlayerAction.PAUSE)) throw new IllegalStateException();
        mediaPlayer.pause();
        setState(PlayerState2.PAUSED);
    }

    public void start()
    {
        recordAction(PlayerAction.START);
        if (!canPerform(PlayerAction.START)) throw new IllegalStateException();
        mediaPlayer.start();
        setState(PlayerState2.STARTED);
    }

    /**
     * Has no state check, so it also works from ERROR. It keeps the stored source fields, but the
     * source checks return false in IDLE.
     */
    public void reset()
    {
        recordAction(PlayerAction.RESET);
        mediaPlayer.reset();
        setState(PlayerState2.IDLE);
    }

    public void setWakeMode(Context context)
    {
        recordAction(PlayerAction.SET_WAKE_MODE);
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * recreatePlayer is what replaces a released player with a working one.
     */
    public void release()
    {
        recordAction(PlayerAction.RELEASE);
        mediaPlayer.release();
        setState(PlayerState2.RELEASED);
    }

    public void setMusicStreamType()
    {
        recordAction(PlayerAction.SET_AUDIO_STREAM_TYPE);
        if (!canPerform(PlayerAction.SET_AUDIO_STREAM_TYPE)) throw new IllegalStateException();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public void setLooping(boolean looping)
    {
        recordAction(PlayerAction.SET_LOOPING);
        if (!canPerform(PlayerAction.SET_LOOPING)) throw new IllegalStateException();
        mediaPlayer.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        recordAction(PlayerAction.SET_VOLUME);
        if (!canPerform(PlayerAction.SET_VOLUME)) throw new IllegalStateException();
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Returns 0 instead of throwing when the state does not allow the query, and getDuration does
     * the same.
     */
    public int getCurrentPosition()
    {
        recordAction(PlayerAction.GET_CURRENT_POSITION);
        if (!canPerform(PlayerAction.GET_CURRENT_POSITION)) return 0;
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration()
    {
        recordAction(PlayerAction.GET_DURATION);
        if (!canPerform(PlayerAction.GET_DURATION)) return 0;
        return mediaPlayer.getDuration();
    }

    /**
     * Created on the first call and the same instance returned after that.
     */
    public PlayerAccessor getAccessor()
    {
        if (accessor == null)
            accessor = new PlayerAccessor(this);
        return accessor;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
    {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        completionListener = listener;
    }

    /**
     * This setter goes straight to the platform player. It is also stored so that recreatePlayer
     * can set it on the new player.
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
    {
        seekCompleteListener = listener;
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    {
        errorListener = listener;
    }

}
