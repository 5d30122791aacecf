/*
 * Relays audio service broadcasts into the Radio739 screen by writing straight into its fields and
 * views. A state change updates the title, the play and pause buttons, the seek bar and the time
 * blink, then redraws the list rows. A position change moves the seek bar and the time text, and a
 * now-playing text change updates the title. An error shows the service's current text, and
 * TRACK_CHANGED is accepted without any effect.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio739$AudioServiceReceiver extends BroadcastReceiver {
	
	final Radio739 radio;
	

	/**
	 * Holds the activity passed in by onStart; the receiver is registered there and unregistered
	 * in onStop, so it only acts while the screen is started.
	 */
	public Radio739$AudioServiceReceiver(final Radio739 activity) {
		this.radio = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

			// valueOf throws when the state extra is absent or is not exactly the name of a
			// PlayerState constant, so senders must use those names.
			PlayerState playerState = PlayerState.valueOf(stateName);
			switch (playerState) {
			case Preparing:
				// update view to show preparing state
				if (radio.audioService != null) {
					radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
					if (radio.trackTitleView != null) {
						radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
					}
				}
				radio.updatePlayPauseButtons(true);
				// Stopping the blink and making the time visible again keeps the current time from
				// staying hidden after a pause once playback moves on.
				if (radio.delayedAction != null && radio.currentTimeView != null) {
					radio.delayedAction.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}
				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);			
					radio.setCurrentTime("0:00");
				}
				break;
			case Stopped:
				// update view to show stopped state
				if (radio.seekBar == null) {
					// Stopped looks the seek bar up itself, so the reset to zero still works
					// before refreshPlayback has stored the view.
					radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
				}

				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);			
				}
				radio.setCurrentTime("0:00");
				radio.updatePlayPauseButtons(false);
				if (radio.delayedAction != null && radio.currentTimeView != null) {
					radio.delayedAction.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}				
				break;
			case Playing:
				// update view to show playing state
				radio.refreshPlayback();
				// refreshPlayback runs first and syncs the seek bar, title and times from the
				// service, then posts the progress updates while the service is playing.
				radio.updatePlayPauseButtons(true);
				if (radio.delayedAction != null && radio.currentTimeView != null) {
					radio.delayedAction.stop();
					radio.currentTimeView.setVisibility(View.VISIBLE);
				}				
				break;
			case Paused:
				// update view to show paused state
				radio.updatePlayPauseButtons(false);
				if (radio.delayedAction != null)
				{
					// Paused is the only state that starts the blink, and it does not touch the
					// seek bar or the title.
					radio.delayedAction.start();
				}
				break;
			default:
				break;
			}

			// force redraw of list row to ensure correct image shown
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			if (radio.seekBar != null) {
				// The position is used directly as seek bar progress and is formatted by
				// TimeFormatter for the label; an absent extra gives 0.
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(position);
				radio.setCurrentTime(TimeFormatter.format(position));				
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The title is changed only while seekBar is set, and seekBar is null from onStop
			// until the next refreshPlayback.
			if (radio.seekBar != null) {
				String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// Null or empty text falls back to the service's own text, or to the no-track
				// string when no service is attached.
				if (text == null || text.length() == 0) {
					if (radio.audioService != null) {
						text = radio.audioService.getNowPlayingText();
					} else {
						text = radio.getString(R.string.no_track);
					}
				}
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) {
					radio.trackTitleView.setText(text);
				}
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
			// Not currently implemented
		} else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			if (radio.audioService != null) {
				// update view to show error
				radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null) {
					radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
				}
			}
		}
	}
};
