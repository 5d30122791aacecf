/*
 * Turns the audio service's broadcasts into updates of the Radio751 screen: play and pause
 * buttons, seek bar, time labels and the track title. The action string picks a branch. The state
 * branch maps the state extra to a PlayerState, adjusts the controls and the progress ticker, then
 * redraws the list so its rows reflect the new state. Views are looked up again here because
 * Radio751.onStop clears trackTitleView and seekBar.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio751$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio751 activity;

	public Radio751$AudioServiceReceiver(Radio751 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// valueOf throws IllegalArgumentException for a name outside PlayerState and
			// NullPointerException when the extra is missing, so senders must supply a valid state
			// name.
			PlayerState playerState = PlayerState.valueOf(state);
			switch (playerState)
			{
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.showTimeAndStopTicker();
					break;

				case Preparing:
					if (activity.audioService != null)
					{
						activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null)
						{
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
						}
					}
					activity.updatePlayPauseButtons(true);
					activity.showTimeAndStopTicker();
					// The bar and time label are reset only when the seek bar is already cached;
					// unlike resetSeekBar, this branch does not look it up.
					if (activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
					}
					break;

				case Playing:
					activity.bindPlaybackUi();
					activity.updatePlayPauseButtons(true);
					activity.showTimeAndStopTicker();
					break;

				case Paused:
					activity.updatePlayPauseButtons(false);
					// Paused is the one state that starts the progress ticker; Stopped, Preparing
					// and Playing stop it through showTimeAndStopTicker.
					activity.startProgressTicker();
					break;

				default:
					break;
			}
			// This runs after every state, including the ones the switch ignores.
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			// A null seekBar means bindPlaybackUi has not looked it up yet, so position updates
			// are dropped until then.
			if (activity.seekBar != null)
			{
				int current = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(current);
				activity.setCurrentTime(TimeFormatter.format(current));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			if (activity.seekBar != null)
			{
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// An empty or missing text falls back to the service's own text, or to the
				// no_track string when no service is bound.
				if (nowPlayingText == null || nowPlayingText.length() == 0)
				{
					nowPlayingText = (activity.audioService != null ?
						activity.audioService.getNowPlayingText():activity.getString(R.string.no_track));
				}
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
				{
					activity.trackTitleView.setText(nowPlayingText);
				}
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
		{
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			if (activity.audioService != null)
			{
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
				{
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
