/*
 * Turns the audio player's broadcasts into updates of the activity's widgets, reading and writing
 * the activity's package-private fields directly. STATE_CHANGED picks one of four player states
 * and sets the play and pause buttons, the seek bar, the time text, the title and the progress
 * updater, then redraws the list. POSITION_CHANGED moves the seek bar and the current time.
 * NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the title. It touches views, so it relies on
 * registerReceiver without a handler delivering on the main thread.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio744$AudioServiceReceiver extends BroadcastReceiver {
	final Radio744 activity;

	/**
	 * Holds the activity that creates it in onStart; it is registered there and unregistered in
	 * onStop, so it only runs while the activity is started.
	 */
	public Radio744$AudioServiceReceiver(Radio744 radio744) {
		activity = radio744;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// valueOf throws NullPointerException when the state extra is missing and
			// IllegalArgumentException for an unknown name; states without a case only reach the
			// list redraw below.
			switch (PlayerState.valueOf(state)) {
				case Playing:
					activity.refreshPlayback();
					activity.updatePlayButtons(true);
					// Playing stops the progress updater and forces the current time visible, so
					// the time stays shown after a pause's blinking.
					if (activity.progressUpdater != null) {
						if (activity.timeCurrentView != null) {
							activity.progressUpdater.stop();
							activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
					break;
				case Paused:
					activity.updatePlayButtons(false);
					if (activity.progressUpdater != null) {
						activity.progressUpdater.start();
					}
					break;
				case Stopped:
					// onStop nulls seekBar, so it is looked up again here before being reset to
					// the start.
					if (activity.seekBar == null)
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");
					activity.updatePlayButtons(false);
					if (activity.progressUpdater != null) {
						if (activity.timeCurrentView != null) {
							activity.progressUpdater.stop();
							activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
					break;
				case Preparing:
					// The title view is looked up fresh each time because onStop nulls the cached
					// reference.
					if (activity.audioService != null) {
						activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null) {
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
						}
					}
					activity.updatePlayButtons(true);
					if (activity.progressUpdater != null) {
						if (activity.timeCurrentView != null) {
							activity.progressUpdater.stop();
							activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
					// Unlike Stopped, Preparing resets the seek bar and time only when a seek bar
					// is already known.
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
					}
					break;
			}
			// Runs after every STATE_CHANGED broadcast, whichever case matched, so the rows are
			// redrawn against the new state.
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		} else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			// Position updates are dropped while seekBar is null, such as after onStop until
			// refreshPlayback finds it again.
			if (activity.seekBar != null) {
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTimeText(TimeFormatter.format(position));
			}
		} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The title is also only updated while a seek bar is known.
			if (activity.seekBar != null) {
				String trackLabel = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// An empty or missing text falls back to the service's text, then to the no-track
				// string when no service is bound.
				if (trackLabel == null || trackLabel.length() == 0) {
					if (activity.audioService != null)
						trackLabel = activity.audioService.getNowPlayingText();
					else
						trackLabel = activity.getString(R.string.no_track);
				}
				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(trackLabel);
				}
			}
		} else if (!"com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)
				&& "com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) && activity.audioService != null) {
			activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
			if (activity.trackTitleView != null)
				activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
		}
	}
}
