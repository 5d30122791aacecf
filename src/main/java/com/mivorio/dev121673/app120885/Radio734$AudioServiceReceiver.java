/*
 * Mirrors AudioService broadcasts onto Radio734's playback views. A state change switches the play
 * and pause buttons, the seek bar, the current time and its blinking timer, then redraws the list
 * rows. Position and now-playing broadcasts update the seek bar, the time and the title. The
 * receiver writes the activity's package fields directly and looks views up again when they are
 * null. Position and title updates depend on radio.seekBar, which Radio734 clears in onStop and
 * finds again in refreshPlaybackUi, so those updates only land while the activity is started.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio734$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio734 radio;
	
	public Radio734$AudioServiceReceiver(Radio734 myRadio)
	{
		radio = myRadio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			
			// The STATE extra must name a PlayerState constant, because valueOf maps it by exact
			// name.
			switch (PlayerState.valueOf(state))
			{
			case Preparing:
				if (radio.audioService != null)
				{
					radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
					if (radio.trackTitleView != null) radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
				}
				
				radio.setPlayControlsVisible(true);
				
				// Stopping progressTimer and making the time visible ends the blink that the
				// Paused branch starts.
				if (radio.progressTimer != null && radio.currentTimeView != null)
				{
					radio.progressTimer.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}
				
				if (radio.seekBar != null)
				{
					radio.seekBar.setProgress(0);
					radio.setCurrentTimeText("0:00");
				}
				break;

			case Stopped:
				if (radio.seekBar == null)
				{ 
					radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
				}
				
				if (radio.seekBar != null)
				{
					radio.seekBar.setProgress(0);
				}

				radio.setCurrentTimeText("0:00");
				radio.setPlayControlsVisible(false);
				
				if (radio.progressTimer != null && radio.currentTimeView != null)
				{
					radio.progressTimer.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}
				break;
				
			case Playing:
				radio.refreshPlaybackUi();
				radio.setPlayControlsVisible(true);
				
				if (radio.progressTimer != null && radio.currentTimeView != null)
				{
					radio.progressTimer.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}
				break;
				
			case Paused:
				radio.setPlayControlsVisible(false);
				
				if (radio.progressTimer != null) radio.progressTimer.start();
				break;
			}
			
			// The rows are redrawn after every state change, whichever branch ran.
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			if (radio.seekBar != null)
			{
				// The position defaults to 0 when the extra is missing, which resets the bar and
				// shows TimeFormatter's text for 0.
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	
				radio.seekBar.setProgress(position);
			
				radio.setCurrentTimeText(TimeFormatter.format(position));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			if (radio.seekBar != null)
			{
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				
				// An empty or missing extra falls back to the service's own text, or to the
				// no_track string when no service is connected.
				if (nowPlayingText == null || nowPlayingText.length() == 0)
				{
					if (radio.audioService != null)
					{
						nowPlayingText = radio.audioService.getNowPlayingText(); 
					}
					else
					{
						nowPlayingText = radio.getString(R.string.no_track);
					}
				}
				
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) radio.trackTitleView.setText(nowPlayingText);
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			if (radio.audioService != null)
			{
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
			}
		}
	}
}
