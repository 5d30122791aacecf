/*
 * Keeps Radio774's player controls in step with the audio service, choosing its work by broadcast
 * action. State changes switch the play and pause buttons, reset or refresh the seek bar and
 * current time, and start or stop the activity's positionUpdater. Position and now-playing
 * broadcasts update the seek bar, time label and title. It reads and writes the activity's
 * package-private view fields directly, and those fields are nulled in onStop, which is why most
 * steps first check or look them up.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio774$AudioServiceReceiver extends BroadcastReceiver {
	final Radio774 activity;

	/**
	 * onStart passes the activity when it registers this receiver, and onStop unregisters it.
	 */
	public Radio774$AudioServiceReceiver(Radio774 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			final String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// valueOf needs the STATE extra to hold the exact name of a PlayerState constant. A
			// missing extra or an unknown name throws instead of reaching the default branch.
			switch (PlayerState.valueOf(state)) {
			case Preparing:
				if (activity.audioService != null) {
					// The title view is looked up again because onStop clears trackTitleView.
					activity.trackTitleView =
							(TextView) activity.findViewById(R.id.track_title);
					if (activity.trackTitleView != null) {
						activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}
				}

				activity.updatePlayPauseButtons(true);

				// The updater is stopped and the current time made visible, so a label left
				// toggling by the Paused state ends up shown.
				if ((activity.positionUpdater != null) && (activity.currentTimeView != null)) {
					activity.positionUpdater.stop();
					activity.currentTimeView.setVisibility(View.VISIBLE);
				}
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
					activity.setCurrentTime("0:00");
				}

				break;
			case Stopped:
				// onStop nulls seekBar, so a Stopped broadcast after a restart finds it again here
				// before resetting the progress.
				if (activity.seekBar == null) {
					activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
				}

				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
				}
				activity.setCurrentTime("0:00");

				activity.updatePlayPauseButtons(false);

				if ((activity.positionUpdater != null) && (activity.currentTimeView != null)) {
					activity.positionUpdater.stop();
					activity.currentTimeView.setVisibility(View.VISIBLE);
				}

				break;
			case Playing:
				// refreshNowPlaying re-reads the duration, position and title from the service and
				// schedules the periodic position update.
				activity.refreshNowPlaying();

				activity.updatePlayPauseButtons(true);

				if ((activity.positionUpdater != null) && (activity.currentTimeView != null)) {
					activity.positionUpdater.stop();
					activity.currentTimeView.setVisibility(View.VISIBLE);
				}

				break;
			case Paused:
				activity.updatePlayPauseButtons(false);

				// Paused is the only state that starts the updater; Preparing, Stopped and Playing
				// stop it.
				if (activity.positionUpdater != null) {
					activity.positionUpdater.start();
				}

				break;
			default:
				break;
			}
			// After any state broadcast the list rows are redrawn, so each row can show the new
			// player state. The adapter must be a BaseAdapter for this cast.
			final ListAdapter listAdapter = activity.getListAdapter();
			if (listAdapter != null) {
				((BaseAdapter) listAdapter).notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			// Position updates are dropped until refreshNowPlaying has found the seek bar. The
			// same value sets the bar's progress and, through TimeFormatter, the label.
			if (activity.seekBar != null) {
				final int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTime(TimeFormatter.format(seekPosition));
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the service's own text, or to the no_track
				// string when no service is bound.
				if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
					if (activity.audioService != null) {
						nowPlaying = activity.audioService.getNowPlayingText();
					} else {
						nowPlaying = activity.getString(R.string.no_track);
					}
				}
				activity.trackTitleView =
					(TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(nowPlaying);
				}
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
		} else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			if (activity.audioService != null) {
				activity.trackTitleView =
					(TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
