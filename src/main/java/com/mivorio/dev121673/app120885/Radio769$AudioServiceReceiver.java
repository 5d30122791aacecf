/*
 * Turns AudioService broadcasts into screen updates on the owning Radio769. A player state change
 * switches the play and pause buttons, resets or refreshes the seek bar and time, and redraws the
 * list. A position broadcast moves the seek bar, and now-playing text and error broadcasts refresh
 * the track title. The receiver writes straight into the activity's fields, such as seekBar and
 * trackTitleView. It runs only between onStart, which registers it, and onStop, which unregisters
 * it.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio769$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Set once in the constructor; every branch reads and updates this activity's fields.
	 */
	final Radio769 activity;
	
	public Radio769$AudioServiceReceiver(Radio769 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int playerTypeIndex = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// PlayerState.valueOf throws when the STATE extra is missing or is not a constant
			// name, so senders must always include a valid state.
			PlayerState playerState = PlayerState.valueOf(stateName);
			switch (playerState) {
				case Playing: {
					activity.updateSeekBarAndTitle();
					activity.updatePlayPauseButtons(true);
					// Playing stops the progressUpdater that the Paused branch starts and makes
					// the current time view visible again.
					if ((activity.progressUpdater != null) && (activity.currentTimeView != null)) {
						activity.progressUpdater.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				}
				case Paused: {
					activity.updatePlayPauseButtons(false);
					if (activity.progressUpdater != null) {
						activity.progressUpdater.start();
					}
					break;
				}
				case Stopped: {
					// onStop sets seekBar to null, so it is looked up again before it is reset to
					// zero.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);
					if ((activity.progressUpdater != null) && (activity.currentTimeView != null)) {
						activity.progressUpdater.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				}
				// Preparing shows the pause button and a zeroed time before any Playing broadcast
				// arrives. It re-reads the title view because onStop may have dropped it.
				case Preparing: {
					if (activity.audioService != null) {
						activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null) {
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
						}
					}
					activity.updatePlayPauseButtons(true);
					if ((activity.progressUpdater != null) && (activity.currentTimeView != null)) {
						activity.progressUpdater.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
					}
					break;
				}
				default: {
					break;
				}
			}
			// Every state broadcast redraws the list, including states with no case above.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			// seekBar is null before updateSeekBarAndTitle runs and after onStop, and positions
			// that arrive then are ignored. The position uses the same units as the seek bar
			// maximum, which comes from getDuration.
			if (activity.seekBar != null) {
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTime(TimeFormatter.format(position));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				String title = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// A null or empty text falls back to the service's own now-playing text, or to the
				// no_track string when no service is attached.
				if ((title == null) || (title.length() == 0)) {
					if (activity.audioService != null) {
						title = activity.audioService.getNowPlayingText();
					}
					else {
						title = activity.getString(R.string.no_track);
					}
				}
				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(title);
				}
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			// An error leaves the buttons and seek bar as they are and only re-shows the service's
			// now-playing text.
			if (activity.audioService != null) {
				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
