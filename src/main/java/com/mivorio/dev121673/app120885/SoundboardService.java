/*
 * Specialises AudioService for short soundboard clips. Start intents are dispatched by action
 * string to the handlers. The play handler rewinds a clip that is already playing before deferring
 * to the base class, and onPrepared marks the player as playing and starts it. The source, seek,
 * pause, stop, skip and rewind hooks are empty overrides, so invoking them has no effect here.
 */
package com.mivorio.dev121673.app120885;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService
{
	@Override
	final int getPrimaryCode()
	{
		return 1;
	}
	
	@Override
	final int getSecondaryCode()
	{
		return 2;
	}
	
	@Override
	public final String getPlayAction()
	{
		return "com.mivorio.dev121673.app120885.soundboard.action.PLAY";
	}
	
	@Override
	public final String getPauseAction()
	{
		return "com.mivorio.dev121673.app120885.soundboard.action.PAUSE";
	}
	
	@Override
	public final String getStopAction()
	{
		return "com.mivorio.dev121673.app120885.soundboard.action.STOP";
	}
	
	@Override
	public final String getSkipAction()
	{
		return "com.mivorio.dev121673.app120885.soundboard.action.SKIP";
	}
	
	@Override
	public final String getRewindAction()
	{
		return "com.mivorio.dev121673.app120885.soundboard.action.REWIND";
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	// Actions matching none of the branches are ignored and the service just returns; the URL
    	// action has no getter and is compared against its literal.
    	String action = intent.getAction();
    	if(action.equals(getPlayAction()))
    	{
    		handlePlay(intent);
    	}
    	else if(action.equals(getPauseAction()))
    	{
    		handlePause();
    	}
    	else if(action.equals(getSkipAction()))
    	{
    		handleSkip();
    	}
    	else if(action.equals(getStopAction()))
    	{
    		handleStop();
    	}
    	else if(action.equals(getRewindAction()))
    	{
    		handleRewind();
    	}
    	else if(action.equals("com.mivorio.dev121673.app120885.soundboard.action.URL"))
    	{
    		handleUrl(intent);
    	}
    	
    	// Tells the system not to recreate the service after it is killed unless new start intents
    	// are pending.
    	return START_NOT_STICKY;
    }

	@Override
	public IBinder onBind(Intent arg0)
	{
		return new ServiceBinder(this);
	}

	@Override
	final void handlePlay(Intent intent)
	{
		// The null and canPerform checks keep seekTo from running on a missing player or on one
		// whose own check reports it cannot seek.
		if(playerState == PlayerState.Playing && mediaPlayer != null && mediaPlayer.canPerform(PlayerAction.SEEK_TO))
		{
			// restart from the beginning when a sound is already playing
			mediaPlayer.seekTo(0);
		}
		super.handlePlay(intent);
	}
	
	@Override
	final void requestAudioFocus()
	{
	    // The focus state changes only when the request is granted, so a refused request is tried
	    // again on the next call.
	    if(audioFocusState != AudioFocusState.Focused && focusController != null)
	    {
	        if(focusController.requestFocus(AudioManager.STREAM_MUSIC))
	        {
	            audioFocusState = AudioFocusState.Focused;
	        }
	    }
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		setPlayerState(PlayerState.Playing);
		setStatusMessage(getCurrentTitle() + " (playing)");
		startPlayer();
	}


	@Override
	protected final void setSource(String url)
	{
		// do nothing
	}

	@Override
	protected final void seekTo(String url, long position)
	{
		// do nothing
	}

	@Override
	protected final void onPauseAction()
	{
	}

	@Override
	protected final void onStopAction()
	{
	}

	@Override
	protected final void onSkipAction()
	{
		// do nothing
	}

	@Override
	protected final void onRewindAction()
	{
		// do nothing
	}
}
