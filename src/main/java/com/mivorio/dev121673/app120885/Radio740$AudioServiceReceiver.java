/*
 * Turns playback-service broadcasts into updates on a Radio740 activity's screen, writing straight
 * into the activity's package-visible fields. STATE_CHANGED carries a PlayerState name that
 * decides which of play and pause shows, whether the seek bar resets and whether the progress
 * poller runs; every state change then makes the list adapter redraw its rows. POSITION_CHANGED
 * moves the seek bar and current-time label. NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the track
 * title. Position and title-text updates only happen once the activity has looked up its seekBar.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio740$AudioServiceReceiver extends BroadcastReceiver {
	final Radio740 activity;

	/**
	 * The activity is held so every branch can reach its views and its bound audioService.
	 */
	public Radio740$AudioServiceReceiver(Radio740 activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int type = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// Enum valueOf throws if the state extra is missing or is not exactly one of
			// PlayerState's constant names, so the sender must pass the constant's name.
			PlayerState playerState = PlayerState.valueOf(state);

			switch (playerState) {
			case Preparing:
				if (activity.audioService != null) {
					// The title view is fetched again because the activity clears trackTitleView
					// in onStop and in playTrack.
					activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
					if (activity.trackTitleView != null) {
						activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}
				}

				// Update UI for current state
				activity.updatePlayButtons(true);
				// showCurrentTime stops the progress poller that the Paused branch starts and
				// makes the time label visible again.
				activity.showCurrentTime();
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
					activity.setCurrentTime("0:00");
				}
				break;

			case Stopped:
				activity.resetSeekBar();

				activity.updatePlayButtons(false);
				activity.showCurrentTime();
				break;

			case Playing:
				// Play requires bar
				activity.refreshPlaybackState();

				activity.updatePlayButtons(true);
				activity.showCurrentTime();
				break;

			case Paused:
				activity.updatePlayButtons(false);
				// Only Paused starts the poller; Preparing, Stopped and Playing stop it again
				// through showCurrentTime.
				activity.startProgressPoller();
				break;

			default:
				break;
			}

			// Notify track list
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			// Runs after every state, including those the switch ignores, so rows show the new
			// player state.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				// A missing position extra reads as 0 and puts the bar back at the start.
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTime(TimeFormatter.format(position));
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The title is only rewritten once seekBar has been found, even though the seek bar
			// itself is not touched in this branch.
			if (activity.seekBar != null) {
				String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				
				// Missing or empty text falls back to the service's own now-playing text, or to
				// the no_track string while the service is unbound.
				if (nowPlaying == null || nowPlaying.length() == 0) {
					nowPlaying = activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track);
				}
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(nowPlaying);
				}
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
			// Nothing to update
		} else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			// Reset playback UI
			if (activity.audioService != null) {
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
