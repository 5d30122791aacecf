/*
 * Turns the audio service's broadcasts into updates of the Radio758 player UI, writing straight
 * into the activity's seek bar, title view, time texts and play buttons. STATE_CHANGED switches on
 * the PlayerState name and then redraws the list. POSITION_CHANGED and NOW_PLAYING_TEXT_CHANGED
 * only act while the activity holds a seek bar. TRACK_CHANGED is ignored, and ERROR shows the
 * service's now-playing text again. The activity registers this receiver in onStart and
 * unregisters it in onStop, so it only runs between those calls.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

// Receives player state, position and now playing text broadcasts.
public class Radio758$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The activity whose fields and methods every branch works on; it is fixed at construction.
     */
    final Radio758 activity;

    public Radio758$AudioServiceReceiver(Radio758 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
        {
            String stateStr = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            // The player type extra is read, but no branch uses its value.
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // PlayerState.valueOf throws NullPointerException when the STATE extra is missing and
            // IllegalArgumentException when its text names no constant, so the sender must always
            // put a valid state name.
            switch (PlayerState.valueOf(stateStr))
            {
                case Stopped:
                {
                    // Stopped: the seek bar and current time go back to 0 and 0:00, the play
                    // button shows and the time stops blinking.
                    activity.resetProgress();
                    activity.updatePlayButtons(false);
                    activity.stopTimeBlink();
                    break;
                }
                
                case Playing:
                {
                	// Playing: updateProgress reloads duration, position and title from the
                	// service and posts the one-second updater.
                	activity.updateProgress();
                    activity.updatePlayButtons(true);
                    activity.stopTimeBlink();
                    break;
                }
                
                case Paused:
                {
                    activity.updatePlayButtons(false);
                    // Paused keeps the last position on screen and makes the current time blink
                    // through the activity's progressTicker.
                    activity.startTimeBlink();
                    break;
                }
                
                case Preparing:
                {
                    // Preparing: the title is filled in before playback starts, read from the
                    // service while it is bound; the pause button shows at once and the position
                    // resets to 0:00.
                    if (activity.audioService != null)
                    {
                    	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                        if (activity.trackTitleView != null)
                        {
                        	activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                        }
                    }
                    
                    activity.updatePlayButtons(true);
                    activity.stopTimeBlink();
                    
                    if (activity.seekBar != null)
                    {
                        activity.seekBar.setProgress(0);
                        activity.setCurrentTimeText("0:00");
                    }
                    
                    break;
                }

                default:
                	break;
            }
            
            // Runs after every state change, including unknown ones that fall to default, so list
            // rows that show playback state redraw.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
            {
            	adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
        {
            // A null seek bar means the activity has not looked it up yet or has passed onStop,
            // which clears it; position updates are then dropped.
            if (activity.seekBar != null)
            {
                // The default of 0 applies when the extra is absent, and it shows as 0:00.
                int pos = 
                    intent.getIntExtra
                    (
                        "com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 
                        0
                    );                

                activity.seekBar.setProgress(pos);
				activity.setCurrentTimeText(TimeFormatter.format(pos));
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
        	// This branch is also gated on the seek bar, not on the title view it changes.
        	if (activity.seekBar != null)
            {
                String nowPlayingText = 
                    intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // Empty or missing text falls back to the service's own now-playing text, or to
                // the no_track string when no service is bound.
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
                {
                	if (activity.audioService != null)
                	{
                		nowPlayingText = activity.audioService.getNowPlayingText();
                	}
                	else
                	{
                		nowPlayingText = activity.getString(R.string.no_track);
                	}
                }

                // The title view is looked up each time, because onStop and playTrack set the
                // activity's cached reference to null.
                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null)
                {
                	activity.trackTitleView.setText(nowPlayingText);
                }                    
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
        {
        	// Track changes need no handling here.
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
        {
        	// On error the title shows whatever the service reports, and only while it is bound;
        	// the play buttons stay as they are.
        	if (activity.audioService != null)
        	{
        		activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	            if (activity.trackTitleView != null)
	            {
	                activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	            }
        	}
        }
    }
}
