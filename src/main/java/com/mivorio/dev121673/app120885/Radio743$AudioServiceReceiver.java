/*
 * Turns the audio service's broadcasts into updates of the Radio743 screen. A state change redraws
 * the title, the play and pause buttons, the seek bar, the current time text and the timer, then
 * refreshes the list rows. A position change moves the seek bar and time text, and a now-playing
 * change or an error rewrites the title. It writes straight into the activity's package-private
 * fields, refetching views by id where onStop may have cleared them. Other actions in the
 * activity's filter, such as TRACK_CHANGED, match no branch and have no effect.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio743$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose fields and views every branch updates; fixed at construction.
	 */
	final Radio743 activity;
	
	public Radio743$AudioServiceReceiver(final Radio743 activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String playerState = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int extraPlayerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

			// A missing or unknown state name makes valueOf throw, so senders must put a
			// PlayerState constant name in the STATE extra.
			PlayerState state = PlayerState.valueOf(playerState);
			switch (state)
			{
				case Preparing :
				{
					if (activity.audioService != null)
					{
						// The title view is looked up again on each broadcast because onStop sets
						// trackTitleText to null.
						activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleText != null)
							activity.trackTitleText.setText(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if ((activity.playbackTimer != null) && (activity.currentTimeText != null))
					{
						// Stops the timer that the Paused case starts and makes the current time
						// text visible again, whatever state that timer left it in.
						activity.playbackTimer.stop();
						activity.currentTimeText.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null)
					{
						// A track being prepared starts from zero, so the bar and time are reset
						// before any POSITION_CHANGED arrives.
						activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
					}
				}
				break;

				case Playing :
				{
					// refreshPlaybackUi reads duration, position and title from the bound service
					// and posts the seek updater while playing.
					activity.refreshPlaybackUi();
					activity.updatePlayPauseButtons(true);
					if ((activity.playbackTimer != null) && (activity.currentTimeText != null))
					{
						activity.playbackTimer.stop();
						activity.currentTimeText.setVisibility(View.VISIBLE);
					}
				}
				break;

				case Paused :
				{
					activity.updatePlayPauseButtons(false);
					if (activity.playbackTimer != null)
						activity.playbackTimer.start();
				}
				break;

				case Stopped :
				{
					// Stopped refetches the seek bar when onStop has nulled it, so the reset still
					// reaches the view.
					if (activity.seekBar == null)
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");

					activity.updatePlayPauseButtons(false);
					if ((activity.playbackTimer != null) && (activity.currentTimeText != null))
					{
						activity.playbackTimer.stop();
						activity.currentTimeText.setVisibility(View.VISIBLE);
					}
				}
				break;

				default :
				{
				}
				break;
			}

			// After every handled state the rows are redrawn so the list reflects the new player
			// state.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			// Position updates are dropped while seekBar is null, for example after onStop until
			// the next refreshPlaybackUi fetches it.
			if (activity.seekBar != null)
			{
				int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				// The same number drives the bar, whose maximum refreshPlaybackUi sets from the
				// service duration, and the formatted current time.
				activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			if (activity.seekBar != null)
			{
				String nowPlayingText = intent
					.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");

				// A non-empty extra wins; otherwise the bound service's text; otherwise the
				// no_track string. E.g. an empty extra with no bound service shows no_track.
				String nowPlaying = (nowPlayingText != null) && (nowPlayingText.length() != 0) ? nowPlayingText
					: ((activity.audioService != null) ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track));

				activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleText != null)
					activity.trackTitleText.setText(nowPlaying);
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			// On an error the title is reset to what the service reports; nothing changes while
			// the service is not bound.
			if (activity.audioService != null)
			{
				activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleText != null)
					activity.trackTitleText.setText(activity.audioService.getNowPlayingText());
			}
		}
	}
}
