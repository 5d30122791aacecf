/*
 * Turns the playback service's broadcasts into view updates on the Radio766 screen. onStart
 * registers it for five actions and onStop unregisters it, so it runs only while the activity is
 * started. A state change sets the title, seek bar, buttons and progress ticker, then redraws the
 * list rows. Position and now-playing-text broadcasts each update one view, track changes are
 * ignored, and errors re-read the title.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

public class Radio766$AudioServiceReceiver extends BroadcastReceiver {
    final Radio766 activity;

    public Radio766$AudioServiceReceiver(Radio766 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // Enum.valueOf throws if the STATE extra is missing or is not a PlayerState constant
            // name, so senders must put the exact name.
            PlayerState state = PlayerState.valueOf(stateName);
            switch (state) {
            case Preparing:
                if (activity.audioService != null) {
                    // The title view is looked up again because onStop sets trackTitleView to
                    // null; the text comes from the bound service, so nothing is set while it is
                    // unbound.
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                    if (activity.trackTitleView != null)
                        activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                }
                activity.updatePlayPauseButtons(true);
                activity.stopProgressTicker();
                // seekBar is null between onStop and the next updateSeekBar call, so the reset to
                // 0 and 0:00 happens only while the screen is started.
                if (activity.seekBar != null) {
                    activity.seekBar.setProgress(0);
                    activity.setCurrentTime("0:00");
                }
                break;
            case Stopped:
                activity.resetSeekBar();
                activity.updatePlayPauseButtons(false);
                activity.stopProgressTicker();
                break;
            case Playing:
                activity.updateSeekBar();
                activity.updatePlayPauseButtons(true);
                activity.stopProgressTicker();
                break;
            // Paused is the only state that starts the ticker; every other handled state stops it,
            // and stopping also leaves the current time view visible.
            case Paused:
                activity.updatePlayPauseButtons(false);
                activity.startProgressTicker();
                break;
            default:
                break;
            }

			//Show state of the current position (could be STOPPED if playlist ended).
        	ListAdapter la = activity.getListAdapter();
            // The cast assumes setupList installed its PlaylistAdapter; redrawing lets each row
            // show the new state.
            if (la != null) {
            	BaseAdapter ba = (BaseAdapter) la;
                ba.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
	    	// The position is in the same unit as the duration that updateSeekBar sets as the
	    	// bar's maximum, and it feeds both the bar and the current time text.
	    	if (activity.seekBar != null) {
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	    		activity.seekBar.setProgress(position);
	    		activity.setCurrentTime(TimeFormatter.format(position));
	    	}
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
            	String title = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
            	// An empty or missing text falls back to the service's own now-playing text, or to
            	// the no-track string while the service is unbound.
            	if (title == null || title.length() == 0) {
                    if (activity.audioService != null) {
                    	title = activity.audioService.getNowPlayingText();
                    } else {
                    	title = activity.getString(R.string.no_track); 
                    }
            	}
                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null)
                    activity.trackTitleView.setText(title);
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do for track changes.
        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
	    	if (activity.audioService != null) {
	    	    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);	
	    	    if (activity.trackTitleView != null)
	    	    	activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	    	}
        }
    }
}
