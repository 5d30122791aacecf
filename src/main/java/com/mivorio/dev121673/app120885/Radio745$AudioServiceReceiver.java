/*
 * Mirrors the audio service's broadcasts onto the Radio745 screen by writing straight into the
 * activity's package-visible views and fields. onReceive branches on the intent action. A state
 * change sets the title, the play and pause buttons, the blinking time caption and the seek bar,
 * then tells the list adapter to redraw. A position change moves the seek bar and the time text, a
 * now-playing change rewrites the title, and an error shows the service's now-playing text.
 * Radio745 registers it in onStart and unregisters it in onStop, and onStop also clears seekBar
 * and trackTitleText, so each branch looks views up again or checks them for null.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

class AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Set once in the constructor; every branch reads and writes this activity's fields rather
	 * than keeping any state of its own.
	 */
	final Radio745 activity;
    
	public AudioServiceReceiver(Radio745 activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            // The STATE extra must name a PlayerState constant: Enum.valueOf below throws on a
            // null or unknown name, and nothing in this method catches it.
            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            
            // Update displayed state of the new track
            switch (PlayerState.valueOf(state)) {
                case Preparing:
	                // Update the track name
	                if (activity.audioService != null) {
	    	        	// Looked up afresh because onStop and playTrackAt set trackTitleText to
	    	        	// null; the service's now-playing text is written only while the activity
	    	        	// holds a service.
	    	        	activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
	    	        	if (activity.trackTitleText != null) {
	    	        		activity.trackTitleText.setText(activity.audioService.getNowPlayingText());
	    	        	}
	                }
    	            
	                // Show the pause button
    	            activity.updatePlayPauseButtons(true);
    	            
    	            // Stop time caption blinker
    		        if (activity.timeTicker != null) {
    		        	// The ticker is stopped only when the caption exists, and the caption is
    		        	// then forced visible so that a blink in progress cannot leave it hidden.
    		        	if (activity.currentTimeText != null) {
    	    		        activity.timeTicker.stop();
    	    		        activity.currentTimeText.setVisibility(View.VISIBLE);
    		        	}
    		        }

    		        // Reset the seek position
    		        if (activity.seekBar != null) {
    	                // Unlike the Stopped case, Preparing does not look the seek bar up, so
    	                // after a stop and restart this reset waits until updatePlayerUi has found
    	                // the bar again.
    	                activity.seekBar.setProgress(0);
    			        activity.setCurrentTimeText("0:00");
    		        }
                    break;
                    
                case Playing:
	    	        // updatePlayerUi reloads the seek bar, the duration, the position and the
	    	        // title, and starts the progress updater while the service reports playing.
	    	        activity.updatePlayerUi();

	    	        // Show the pause button
    	            activity.updatePlayPauseButtons(true);
    	            
	    	        // Stop time caption blinker
	    	        if (activity.timeTicker != null) {
	    	        	if (activity.currentTimeText != null) {
	    		            activity.timeTicker.stop();
	    	                activity.currentTimeText.setVisibility(View.VISIBLE);
	    	        	}
	    	        }
                    break;
                    
                case Paused:
	    	        // Show the play button
    	            activity.updatePlayPauseButtons(false);
    	            
	    	        // Start time caption blinker
	    	        if (activity.timeTicker != null) {
	    	            // Paused starts the blinker without checking the caption, so the paused
	    	            // time keeps blinking until a later Preparing, Playing or Stopped
	    	            // broadcast stops it.
	    	            activity.timeTicker.start();
	    	        }
                    break;
                    
                case Stopped:
			    // Stopped looks the bar up itself because onStop clears the field; the time text
			    // is reset to 0:00 even when no bar is found.
			    if (activity.seekBar == null) {
		            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
			    }
		        if (activity.seekBar != null) {
	                activity.seekBar.setProgress(0);
		        }
		        activity.setCurrentTimeText("0:00");
    	            
	                // Show the play button
    	            activity.updatePlayPauseButtons(false);

    	            // Stop time caption blinker
	    	        if (activity.timeTicker != null) {
	    	        	if (activity.currentTimeText != null) {
	    		            activity.timeTicker.stop();
	    	                activity.currentTimeText.setVisibility(View.VISIBLE);
	    	        	}
	    	        }
                    break;

                default:
                	break;
            }

            // Runs after every state change, whichever case matched, so rows that show per-track
            // state are redrawn; the cast assumes the list adapter is a BaseAdapter.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
		        // A missing extra reads as 0, which puts both the bar and the time text at the
		        // start.
		        int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
		        activity.seekBar.setProgress(seekPosition);
                activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
            }
    	} else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
    		// Update now playing text
            if (activity.seekBar != null) {
	            String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	            // A null or empty text falls back to the service's own now-playing text, or to the
	            // no_track string when the activity holds no service.
	            if ((nowPlayingText == null)
	            		|| (nowPlayingText.length() == 0)) {
	                // Use the track title
	            	if (activity.audioService != null) {
	                	nowPlayingText = activity.audioService.getNowPlayingText();
	                }
	                else {
	                	nowPlayingText = activity.getString(R.string.no_track);
	                }
	            }

	            // Update the text
            	activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
            	if (activity.trackTitleText != null) {
            		activity.trackTitleText.setText(nowPlayingText);
            	}
            }
    	} else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
    		// Track changes need no update here
    	} else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			 // Display the name of the related track
    		AudioService audioService = activity.audioService;
    		// The service reference is copied into a local so the null check and the call below
    		// use the same object.
    		if (audioService != null) {
    			activity.trackTitleText = (TextView) activity.findViewById(R.id.track_title);
    			if (activity.trackTitleText != null) {
    				activity.trackTitleText.setText(audioService.getNowPlayingText());
    			}
    		}
    	}
    }
}
