/*
 * Turns audio-service broadcasts into updates on the owning Radio741 screen. State changes drive
 * the play/pause buttons, the progress reset and the time blink, then redraw the list. Position
 * broadcasts move the seek bar and the time label. Now-playing and error broadcasts rewrite the
 * track title. It writes straight into the activity's package-visible fields. Because onStop nulls
 * progressBar, the position and now-playing branches do nothing until refreshPlaybackState looks
 * the bar up again.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio741$AudioServiceReceiver extends BroadcastReceiver {
	
	final Radio741 activity;

    public Radio741$AudioServiceReceiver(Radio741 activity) {
		super();
		this.activity = activity;
	}

    @Override
	public void onReceive(Context context, final Intent intent) {
    	String action = intent.getAction();

    	if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			
			String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int type = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

			// valueOf throws if the STATE extra is missing or names no PlayerState constant; a
			// constant outside these four cases only reaches the adapter refresh below.
			switch (PlayerState.valueOf(stateName)) {
				case Stopped: {
					activity.resetProgress();
					activity.updatePlayButtons(false);
					activity.stopTimeBlink();
					break;
				}
				case Preparing: {
					if (activity.audioService != null) {
						// The title view is looked up again each time because onStop and playTrack
						// clear the cached reference.
						activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null) {
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
						}
					}
					activity.updatePlayButtons(true);
					activity.stopTimeBlink();
					if (activity.progressBar != null) {
						activity.progressBar.setProgress(0);
						activity.setCurrentTime("0:00");
					}
					break;
				}
				case Playing:
					activity.refreshPlaybackState();
					activity.updatePlayButtons(true);
					activity.stopTimeBlink();
					break;
				case Paused:
					activity.updatePlayButtons(false);
					activity.startTimeBlink();
					break;
			}

			// Whichever state arrived, notifying the adapter lets the rows redraw with the new
			// player state.
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			if (activity.progressBar != null) {
				int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.progressBar.setProgress(seekPosition);
	        	activity.setCurrentTime(TimeFormatter.format(seekPosition));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// The text is applied only while progressBar is set. An empty or missing extra falls
			// back to the service's now-playing text, and without a service to the no_track
			// string.
			if (activity.progressBar != null) {
				String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				if (text == null || text.length() == 0) {
					if (activity.audioService != null) {
						text = activity.audioService.getNowPlayingText();
					}
					else {
						text = activity.getString(R.string.no_track);
					}
				}
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(text);
				}
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			if (activity.audioService != null) {
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null) {
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
