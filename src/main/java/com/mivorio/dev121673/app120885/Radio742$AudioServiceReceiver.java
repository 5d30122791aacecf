/*
 * Turns player-service broadcasts into view updates on the Radio742 activity that created it.
 * onReceive dispatches on the action: a state change sets the play/pause buttons, the progress
 * timer, the seek bar and the title, then redraws the list rows; a position change moves the seek
 * bar and current-time text; now-playing text and error broadcasts rewrite the title. It writes
 * the activity's view fields directly, and since onStop nulls seekBar and trackTitleView, each
 * view access is null-checked or preceded by a fresh lookup.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio742$AudioServiceReceiver extends BroadcastReceiver {

	final Radio742 activity;

	public Radio742$AudioServiceReceiver(Radio742 radio742) {
		activity = radio742;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// The state arrives as a PlayerState constant name; a missing name, or one that matches no
		// constant, ends handling before any view or the adapter is touched.
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			final String playerStateName =
					intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			final int playerType =
					intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

			if (playerStateName == null)
				return;

			final PlayerState playerState;
			try {
				playerState = PlayerState.valueOf(playerStateName);
			} catch (IllegalArgumentException ex) {
				return;
			}

			switch (playerState) {
				case Playing:
					activity.refreshPlayerState();
					activity.setPlayPauseVisibility(true);
					// Stopping the timer that runs while paused, then forcing the time view
					// visible, leaves the current time shown steadily, whatever visibility the
					// timer left it in.
					if (activity.progressTimer != null &&
							activity.currentTimeView != null) {
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Paused:
					activity.setPlayPauseVisibility(false);
					if (activity.progressTimer != null)
						activity.progressTimer.start();
					break;

				case Stopped:
					// seekBar is null after onStop, so it is looked up again here to reset it to 0
					// and 0:00.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");

					activity.setPlayPauseVisibility(false);
					if (activity.progressTimer != null &&
							activity.currentTimeView != null) {
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;

				case Preparing:
					if (activity.audioService != null) {
						activity.trackTitleView =
								(TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null) {
							activity.trackTitleView.setText(
									activity.audioService.getNowPlayingText());
						}
					}

					activity.setPlayPauseVisibility(true);

					if (activity.progressTimer != null &&
							activity.currentTimeView != null) {
						activity.progressTimer.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}

					// Unlike Stopped, this case does no lookup: the reset happens only if seekBar
					// is already set.
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
					}
					break;
			}

			// Refresh the list rows
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			// Rows are redrawn after every parsed state, including constants the switch does not
			// handle.
			if (adapter != null)
				adapter.notifyDataSetChanged();

		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			// The same position value drives both the seek bar and the formatted text, so it must
			// be in the unit of the seek bar's max, which refreshPlayerState sets from the
			// service's duration.
			if (activity.seekBar != null) {
				final int seekPosition =
						intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The title is rewritten only once seekBar is set; an empty or missing text falls back
			// to the service's own text, or to no_track when no service is bound.
			if (activity.seekBar != null) {
				String nowPlaying =
						intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				if (nowPlaying == null || nowPlaying.length() == 0) {
					if (activity.audioService != null)
						nowPlaying = activity.audioService.getNowPlayingText();
					else
						nowPlaying = activity.getString(R.string.no_track);
				}

				activity.trackTitleView =
						(TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
					activity.trackTitleView.setText(nowPlaying);
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
			// nothing to update on a track change
		} else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			if (activity.audioService != null) {
				activity.trackTitleView =
						(TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
			}
		}
	}

}
