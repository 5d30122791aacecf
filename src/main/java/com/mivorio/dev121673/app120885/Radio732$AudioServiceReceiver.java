/*
 * Turns broadcasts from the audio service into updates on the owning Radio732 activity's views.
 * The intent action picks the branch. A state change sets the play/pause buttons, the blinking
 * current-time display, the seek bar and the title, then tells the list adapter to redraw its
 * rows. A position change moves the seek bar and the time, a now-playing text change sets the
 * title, and an error reloads the title from the service. The receiver reads and writes the
 * activity's package-visible fields directly, and these can be null after onStop or before the
 * service connects, so most steps check them first.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Handles state changes broadcast by the AudioService.
 *
 */
public class Radio732$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Set once by the constructor. The activity registers this receiver in onStart and unregisters
	 * it in onStop.
	 */
	final Radio732 activity;
	
	public Radio732$AudioServiceReceiver(Radio732 radio) {
		activity = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // Checked before valueOf, which throws NullPointerException, not
            // IllegalArgumentException, for a null name.
            if (state == null) {
            	return;
            }
            PlayerState playerState;
            // A name that matches no PlayerState constant is dropped, and the list is then not
            // refreshed either.
            try {
            	playerState = PlayerState.valueOf(state);
            } catch (IllegalArgumentException e) {
            	return;
            }
            switch (playerState) {
            case Preparing:
            	if (activity.audioService != null) {
	            	// Looked up again here because onStop and playTrack set trackTitleView to
	            	// null.
	            	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	            	if (activity.trackTitleView != null) {
	            		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	            	}
            	}
            	activity.updatePlayPauseButtons(true);

            	// The Paused branch starts progressTimer, which blinks the current time. Stopping
            	// it here and forcing the view visible leaves the time shown rather than hidden
            	// mid-blink.
            	if (activity.progressTimer != null && activity.currentTimeView != null) {
	            	activity.progressTimer.stop();
	            	activity.currentTimeView.setVisibility(View.VISIBLE);
	            }
		    	if (activity.seekBar != null) {
		    		activity.seekBar.setProgress(0);
		    		activity.setCurrentTime("0:00");
		    	}
            	break;
            case Playing:
    	    	activity.refreshPlayback();
        		activity.updatePlayPauseButtons(true);

            	if (activity.progressTimer != null && activity.currentTimeView != null) {
	            	activity.progressTimer.stop();
	            	activity.currentTimeView.setVisibility(View.VISIBLE);
	            }
            	break;
            case Paused:
        		activity.updatePlayPauseButtons(false);

            	if (activity.progressTimer != null) {
	            	activity.progressTimer.start();
            	}
            	break;
            case Stopped:
            {
        		// seekBar stays null after onStop until refreshPlayback runs, so it is looked up
        		// here before being reset to zero.
        		if (activity.seekBar == null) {
        			activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        		}
		    	if (activity.seekBar != null) {
		    		activity.seekBar.setProgress(0);
		    	}
		    	activity.setCurrentTime("0:00");

        		activity.updatePlayPauseButtons(false);

		    	if (activity.progressTimer != null && activity.currentTimeView != null) {
	    			activity.progressTimer.stop();
	                activity.currentTimeView.setVisibility(View.VISIBLE);
	            }
            	break;
            }
            default:
            	break;
            }
            
            // Runs after each recognised state, the default branch included, so rows that show
            // play state are redrawn.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
            	adapter.notifyDataSetChanged();
            }
            	
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
        	// Skipped while seekBar is null. A missing position extra moves the bar to 0.
        	if (activity.seekBar != null) {
                int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
        		activity.setCurrentTime(TimeFormatter.format(position));
        	}
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        	if (activity.seekBar != null) {
                String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // A missing or empty text falls back to the service's own now-playing text, or to
                // the no_track string when no service is bound.
                if (text == null || text.length() == 0) {
                	text = activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track);
                }
	        	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	        	if (activity.trackTitleView != null) {
	        		activity.trackTitleView.setText(text);
	        	}
        	}
        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
        	if (activity.audioService != null) {
	        	activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
	        	if (activity.trackTitleView != null) {
	        		activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
	        	}
        	}
        }
    }
}
