/*
 * Turns the audio service's broadcasts into updates of one Radio772 screen. A state change
 * switches the play and pause buttons and the progress updater, resets the seek bar where needed
 * and then redraws the list. A position change moves the seek bar and current time text, and
 * now-playing and error broadcasts rewrite the track title. The receiver reads and writes the
 * activity's package-private fields (audioService, seekBar, trackTitleView) directly, and Radio772
 * registers it in onStart and unregisters it in onStop, the span in which those views are looked
 * up.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio772$AudioServiceReceiver extends BroadcastReceiver 
{

	final Radio772 radio;

	public Radio772$AudioServiceReceiver(Radio772 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) 
        {
            final String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // PlayerState.valueOf throws when the STATE extra is missing or is not the exact name
            // of a constant, so senders must put a PlayerState name there; states not listed below
            // change nothing but still redraw the list.
            switch (PlayerState.valueOf(stateName)) 
            {
            case Playing:
            	radio.refreshPlaybackState();
                radio.updatePlayPauseButtons(true);
                radio.stopProgressUpdates();
                break;
            case Paused:
                radio.updatePlayPauseButtons(false);
                radio.startProgressUpdates();
                break;
            case Preparing:
               	// The title is refreshed only while the service is bound, since the text comes
               	// from it; the seek bar reset needs seekBar, which is null before
               	// refreshPlaybackState has run and after onStop.
               	if (radio.audioService != null)
               	{
               		radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
               		if (radio.trackTitleView != null)
               		{
               			radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
               		}
               	}
               	radio.updatePlayPauseButtons(true);
               	radio.stopProgressUpdates();
               	if (radio.seekBar != null)
               	{
               		radio.seekBar.setProgress(0);
               		radio.setCurrentTimeText("0:00");
               	}
               	break;
            case Stopped:
            	radio.resetSeekBar();
            	radio.updatePlayPauseButtons(false);
            	radio.stopProgressUpdates();
            	break;
            default:
            	break;
            }
            // Runs after every state broadcast, whichever case matched, so the list rows are
            // rebuilt against the new playback state.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if (adapter != null)
            {
            	adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
        {
            // Position updates are dropped while seekBar is null. The value goes straight into the
            // seek bar, whose maximum refreshPlaybackState sets to the service's duration, so both
            // must use the same unit.
            if (radio.seekBar != null)
            {
            	int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
            	radio.seekBar.setProgress(position);
            	radio.setCurrentTimeText(TimeFormatter.format(position));
            }
        	
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
        	if (radio.seekBar != null)
        	{
        		String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
        		// An empty or missing extra falls back to the service's own text, or to the
        		// no_track string when no service is bound.
        		if (nowPlaying == null || nowPlaying.length() == 0)
        		{
        			if (radio.audioService != null)
        			{
        				nowPlaying = radio.audioService.getNowPlayingText();
        			}
        			else
        			{
        				nowPlaying = radio.getString(R.string.no_track);
        			}
        		}
        		// The title view is found again here because Radio772 clears trackTitleView in
        		// onStop and in playTrackAt.
        		radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
        		if (radio.trackTitleView != null)
        		{
        			radio.trackTitleView.setText(nowPlaying);
        		}
        	}
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
        {
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
        {
            if (radio.audioService != null)
            {
                radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
                if (radio.trackTitleView != null)
                {
                	radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                }
            }
        }
	}
}
