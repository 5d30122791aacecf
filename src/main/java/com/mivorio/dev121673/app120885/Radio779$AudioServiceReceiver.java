/*
 * Turns playback broadcasts into updates of the Radio779 screen: state changes switch the play and
 * pause buttons and redraw the list, position changes move the seek bar and time text, and
 * now-playing text changes and errors rewrite the track title. It reads and writes the activity's
 * package-private view fields directly, so each step checks them for null. Radio779 registers it
 * in onStart and unregisters it in onStop, where seekBar and trackTitleView are set to null.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio779$AudioServiceReceiver extends BroadcastReceiver {

	final Radio779 radio;

	public Radio779$AudioServiceReceiver(Radio779 audioActivity) {
		super();
		radio = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED"
				.equals(action)) {
			// Player state changed
			String state = intent
					.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int playerType = intent.getIntExtra(
					"com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// An unknown state name makes valueOf throw, and it is then treated like a missing
			// extra: no case runs, but the list is still redrawn below.
			PlayerState playerState = null;
			if (state != null) {
				try {
					playerState = PlayerState.valueOf(state);
				}
				catch (IllegalArgumentException e) {
					playerState = null;
				}
			}
			if (playerState != null) {
			switch (playerState) {
			case Preparing:
				if (radio.audioService != null) {

					// The title view is looked up again because onStop sets trackTitleView to
					// null.
					radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
					if (radio.trackTitleView != null) {
						radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
					}
				}
				radio.updatePlayButtons(true);

				radio.showCurrentTime();

				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);
					radio.setCurrentTimeText("0:00");
				}
				break;
			case Stopped:
				radio.resetSeekBar();
				radio.updatePlayButtons(false);
				radio.showCurrentTime();
				break;
			case Playing:
				radio.refreshPlayerView();
				radio.updatePlayButtons(true);
				radio.showCurrentTime();
				break;
			case Paused:
				radio.updatePlayButtons(false);
				// Paused leaves the current time to the delayed action, while the other states
				// call showCurrentTime, which stops it.
				radio.startDelayedAction();
				break;
			}
			}

			BaseAdapter listAdapter = (BaseAdapter) radio.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED"
				.equals(action)) {
			// Update the seek bar if it is visible
			if (radio.seekBar != null) {
				// A missing position extra defaults to 0, which puts the bar back at the start.
				int progress = intent.getIntExtra(
						"com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(progress);
				radio.setCurrentTimeText(TimeFormatter
						.format(progress));
			}

		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED"
				.equals(action)) {
			// Update the track title if the player view is visible
			if (radio.seekBar != null) {
				// A non-null seekBar marks the player view as shown; an empty or missing text
				// falls back to the service's text or, with no service bound, to the no_track
				// string.
				String text = intent.getStringExtra(
						"com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				if (text == null || text.length() == 0) {
					if (radio.audioService != null) {
						text = radio.audioService.getNowPlayingText();
					}
					else {
						text = radio.getString(R.string.no_track);
					}
				}
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) {
					radio.trackTitleView.setText(text);
				}
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED"
				.equals(action)) {
			// No UI update needed
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			if (radio.audioService != null) {
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) {
					radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
				}
			}
		}
	}
}
