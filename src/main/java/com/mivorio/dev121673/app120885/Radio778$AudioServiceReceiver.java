/*
 * Turns the audio service's broadcasts into updates of the Radio778 screen. State changes switch
 * the play and pause buttons, reset the seek bar and either stop or start the current-time
 * updater. Position changes move the seek bar and the time label, and now-playing text and error
 * broadcasts rewrite the track title. It reads and writes the activity's package-visible fields
 * directly, so each step checks for null. onStop nulls progressBar and trackTitleView, and
 * audioService stays null until the service connects.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio778$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose views and service reference are updated; set once by the constructor that
	 * onStart calls before registering.
	 */
	final Radio778 activity;

    public Radio778$AudioServiceReceiver(final Radio778 activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if( "com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action) ) {
        	String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
        	int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
   			// PlayerState.valueOf throws NullPointerException when the STATE extra is missing and
   			// IllegalArgumentException when it names no constant, so the sender must always put a
   			// valid name.
   			PlayerState state = PlayerState.valueOf(stateString);
        	// Only the four listed states change the UI. Any other state skips the switch but
        	// still reaches the adapter refresh below.
        	switch( state ) {
        	case Preparing:
        		if (activity.audioService!=null) {
        			// The title view is looked up again rather than reused, because onStop and
        			// playTrack set trackTitleView to null.
        			activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
        			if(activity.trackTitleView !=null)
        				activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
        		}
        		
        		activity.updatePlayPauseButtons(true);
       			// Preparing, Stopped and Playing all stop the updater that Paused starts, then
       			// force the time label VISIBLE so the blinking cannot leave it hidden.
       			if( activity.positionUpdater!=null && activity.currentTimeView!=null ) {
       				activity.positionUpdater.stop();
       				activity.currentTimeView.setVisibility(View.VISIBLE);
        		}	   
       			
       			if(activity.progressBar!=null) {
       				activity.progressBar.setProgress(0);
        			activity.setCurrentTime("0:00");
       			}
           		break;
        	case Stopped:
        		// After onStop the bar field is null; Stopped fetches it again so the reset to 0
        		// reaches the view even before refreshPlaybackUi has run.
        		if( activity.progressBar==null ) {
        			activity.progressBar = (SeekBar) activity.findViewById(R.id.seekbar);
        		}
       			if( activity.progressBar!=null ) {
           			activity.progressBar.setProgress(0);
       			}
       			activity.setCurrentTime("0:00");
   				activity.updatePlayPauseButtons(false);
       			if( activity.positionUpdater!=null && activity.currentTimeView!=null ) {
       				activity.positionUpdater.stop();
       				activity.currentTimeView.setVisibility(View.VISIBLE);
       			}
        		break;
        	case Playing:
           		// refreshPlaybackUi fetches the bar, sets its max to the track duration, restores
           		// position and total time, and schedules seekRunnable when the service is playing.
           		activity.refreshPlaybackUi();
       			activity.updatePlayPauseButtons(true);
       			if( activity.positionUpdater!=null && activity.currentTimeView!=null ) {
       				activity.positionUpdater.stop();
       				activity.currentTimeView.setVisibility(View.VISIBLE);
        		}
        		break;
        	case Paused:
        		activity.updatePlayPauseButtons(false);
        		// Paused starts the blinking of the current time instead of stopping it.
        		if( activity.positionUpdater!=null ) {
        			activity.positionUpdater.start();
        		}
        		break;
        	}
        	
			// Every state change redraws the list rows, since they may show the player state.
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
        }
        else if( "com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action) ) {
        	// Position updates are dropped while no bar is known. The value uses the same units as
        	// the duration given to setMax, so a position equal to the duration fills the bar.
        	if( activity.progressBar!=null ) {
	        	int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	        	activity.progressBar.setProgress(position);
	        	activity.setCurrentTime(TimeFormatter.format(position));
	        }
        }
        else if( "com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) ) {
        	// The whole title update is gated on progressBar, not on the title view, so it is
        	// skipped between onStop and the next refreshPlaybackUi.
        	if( activity.progressBar!=null ) {
	        	String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	        	// Fallback order for a null or empty text: the service's current now-playing text,
	        	// else the no_track string when no service is bound.
	        	if (nowPlayingText==null || nowPlayingText.length()==0) {
	        		if (activity.audioService!=null) {
	        			nowPlayingText = activity.audioService.getNowPlayingText();
	        		}
	        		else {
	        			nowPlayingText = activity.getString(R.string.no_track);
	        		}
	        	}
	        	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	        	if(activity.trackTitleView !=null)
	        		activity.trackTitleView.setText(nowPlayingText);
	        }
        }
        else if( "com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) ) {
        	// Update Now Playing Text - will default to current Now Playing text that 
        	//   would have been set elsewhere
        	if (activity.audioService!=null) {
        		// Shows the service's current text again, so the title does not keep whatever the
        		// failed track set.
        		activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
        		if(activity.trackTitleView !=null)
        			activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
        	}
		}
    }
}
