/*
 * Updates the Radio780 screen from the audio service's broadcasts; onStart registers it for five
 * actions and onStop unregisters it. A state-change broadcast carries the state as the text of a
 * PlayerState constant. That state picks which of the play and pause buttons shows, whether the
 * current-time ticker runs and whether the seek bar resets, and any state that parses then redraws
 * the list rows. Position and now-playing broadcasts are applied only while the activity holds a
 * seek bar. onStop clears that seek bar and refreshPlaybackUi finds it again.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio780$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Set once by the constructor; the UI changes below all go through this activity's
	 * package-visible fields and methods.
	 */
	final Radio780	activity;

	public Radio780$AudioServiceReceiver(Radio780 a)
	{
		activity = a;
	}
	@Override
	public void onReceive(Context c, Intent i)
	{
		String action = i.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String state = i.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			i.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// A missing state, or text that names no PlayerState constant, ends handling here,
			// before the list redraw at the end of this branch.
			if (state == null)
				return;
			PlayerState s;
			try
			{
				s = PlayerState.valueOf(state);
			}
			catch (IllegalArgumentException e)
			{
				return;
			}

			switch (s)
			{
				case Preparing:
					if (activity.audioService != null)
					{
						activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null)
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}
					// true shows the pause button and hides play, because playback is being set
					// up.
					activity.setPlayPauseVisible(true);
					if (activity.progressTicker != null && activity.currentTimeView != null)
					{
						// Stopping the ticker and forcing the current time visible ends any
						// blinking left from a Paused state, so the time is never left hidden.
						activity.progressTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
					}
					break;

				case Playing:
					// refreshPlaybackUi reloads duration, position and title from the service and,
					// while it plays, posts the progress updater one second later.
					activity.refreshPlaybackUi();
					activity.setPlayPauseVisible(true);
					if (activity.progressTicker != null && activity.currentTimeView != null)
					{
						activity.progressTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Paused:
					activity.setPlayPauseVisible(false);
					if (activity.progressTicker != null)
						activity.progressTicker.start();
					break;

				case Stopped:
					// onStop sets seekBar to null, so it is looked up again here before being
					// reset to zero.
					if (activity.seekBar == null)
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");
					activity.setPlayPauseVisible(false);
					if (activity.progressTicker != null && activity.currentTimeView != null)
					{
						activity.progressTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
			}

			// The list is redrawn after any state that parses, including a state the switch above
			// does not name.
			BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
			if (baseAdapter != null)
				baseAdapter.notifyDataSetChanged();
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			// Position updates are dropped while seekBar is null, from onStop until
			// refreshPlaybackUi finds it again; a missing position extra reads as 0 and shows as
			// the start.
			if (activity.seekBar != null)
			{
				int position = i.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTimeText(TimeFormatter.format(position));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			// Also gated on seekBar, so now-playing text changes are dropped while the activity is
			// stopped.
			if (activity.seekBar != null)
			{
				String title = i.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the service's own now-playing text, or to
				// the no_track string when no service is connected.
				if (title == null || title.length() == 0)
				{
					if (activity.audioService != null)
						title = activity.audioService.getNowPlayingText();
					else
						title = activity.getString(R.string.no_track);
				}

				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
					activity.trackTitleView.setText(title);
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
		{
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			if (activity.audioService != null)
			{
				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
			}
		}
	}
}
