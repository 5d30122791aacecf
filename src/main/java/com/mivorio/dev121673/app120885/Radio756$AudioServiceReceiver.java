/*
 * Turns the audio service's broadcasts into updates of the owning activity's player views. A state
 * change sets the title, seek bar, play and pause buttons and the progress ticker, then redraws
 * the list rows. A position change moves the seek bar and the current time label. A now-playing
 * change or an error resets the track title. The receiver reads and writes the activity's
 * package-visible fields directly, and it only hears broadcasts while onStart has it registered.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio756$AudioServiceReceiver extends BroadcastReceiver {
	final Radio756 activity;

	public Radio756$AudioServiceReceiver(Radio756 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// valueOf throws if the state extra is missing or is not a PlayerState name.
			switch (PlayerState.valueOf(state)) {
				// Preparing means a new track is loading. The title is refreshed from the service,
				// pause is shown, and the seek bar and time are set to zero. The zeroing is
				// skipped while seekBar is null, as it is from onStop until the next
				// updateProgress.
				case Preparing:
					if (activity.audioService != null) {
						activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null)
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayButtons(true);
					activity.stopProgressTicker();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
					}
					break;
				case Stopped:
					activity.resetProgress();
					activity.updatePlayButtons(false);
					activity.stopProgressTicker();
					break;
				// Playing goes through updateProgress, which reloads the duration and position and
				// posts the one-second progress runnable.
				case Playing:
					activity.updateProgress();
					activity.updatePlayButtons(true);
					activity.stopProgressTicker();
					break;
				// Paused is the only state that starts the progress ticker. Every other handled
				// state stops it, which also leaves the current time view visible.
				case Paused:
					activity.updatePlayButtons(false);
					activity.startProgressTicker();
					break;
				default:
					break;
			}
			// Rows are redrawn after every state change so the adapter can show the new player
			// state.
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			// Update current number of seconds elapsed
			if (activity.seekBar != null) {
				// The position is in the same units as the seek bar, whose maximum updateProgress
				// takes from the service's duration.
				int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTime(TimeFormatter.format(seekPosition));
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the service's own now-playing text, or to
				// the no-track string when no service is bound.
				if (nowPlaying == null || nowPlaying.length() == 0)
					nowPlaying = activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track);
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
					activity.trackTitleView.setText(nowPlaying);
			}
		} else if (!"com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)
				&& "com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) && activity.audioService != null) {
			// TRACK_CHANGED is excluded, so only ERROR with a bound service reaches here, and the
			// title is reset to the service's current text.
			activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
			if (activity.trackTitleView != null)
				activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		}
	}
}
