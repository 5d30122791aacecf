/*
 * Updates the audio list screen from the audio service's broadcasts. Playback state changes switch
 * the play and pause buttons, start or stop the progress timer, and redraw the list rows. Position
 * changes move the seek bar and the current time. Now-playing text and error broadcasts refresh
 * the title view. It reads and writes the fields and views of the Radio770 it was built with,
 * which registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio770$AudioServiceReceiver extends BroadcastReceiver {



	/**
	 * The activity whose views and service references each broadcast updates. Fields that onStop
	 * nulls, or that are unset before binding, are checked before use.
	 */
	final Radio770 activity;

	public Radio770$AudioServiceReceiver(Radio770 activity) {
		
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			
			String status = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// The STATE extra must be the exact name of a PlayerState constant, because valueOf
			// throws on a missing or unknown name. States other than the four handled here fall to
			// default and only redraw the list.
			switch(PlayerState.valueOf(status)) {

			case Paused:
				
				// Turn off the pause button and show the play button
				activity.updatePlayPauseButtons(false);


				// Update the progress display
				if(activity.progressTimer != null) {

					// While paused the timer runs, the same call that refreshPlaybackState makes
					// for a paused service.
					activity.progressTimer.start();
				}
				
				break;
			case Playing:
				
				activity.updateNowPlaying();
				activity.updatePlayPauseButtons(true);
				
				// Update the progress display
				if(activity.progressTimer != null && activity.currentTimeView != null) {

					// Stopping the timer and then forcing the time visible leaves the current time
					// shown, whatever state the timer left it in.
					activity.progressTimer.stop();

					activity.currentTimeView.setVisibility(View.VISIBLE);
				}

				break;
				
			case Stopped:
				
				// Reset progress bar and time
				if(activity.seekBar == null) {
					
					// onStop nulls seekBar, so it is looked up again here before being reset to
					// zero.
					activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
				}
				if(activity.seekBar != null) {
					
					activity.seekBar.setProgress(0);
				}
				
				activity.setCurrentTimeText("0:00");
				
				// Turn the pause button off and the play button on
				activity.updatePlayPauseButtons(false);


				// Show and update the progress display
				if(activity.progressTimer != null && activity.currentTimeView != null) {

					activity.progressTimer.stop();

					activity.currentTimeView.setVisibility(View.VISIBLE);
				}
				

				break;
				
			case Preparing:
				
				// Set now playing text
				if(activity.audioService != null) {

					// The title view is looked up on each use because onStop and playTrack null
					// the cached reference.
					activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
					if(activity.trackTitleView != null) {

						activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}
				}
				
			
				// Show pause button and hide the play button
				activity.updatePlayPauseButtons(true);

				// Stop the progress display and make the time visible
				if(activity.progressTimer != null && activity.currentTimeView != null) {

					activity.progressTimer.stop();

					activity.currentTimeView.setVisibility(View.VISIBLE);
				}
				
				// Display a current time of 0
				if(activity.seekBar != null) {

					activity.seekBar.setProgress(0);
					
					activity.setCurrentTimeText("0:00");
				}
				
				
				break;
				
			default:
				break;
			}
			
			// Update the list
			BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
			// Every state change redraws the rows, so rows built from the playlist reflect the new
			// state.
			if(listAdapter != null) {
				
				listAdapter.notifyDataSetChanged();
			}
		}
		else if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
			
			// Position broadcasts are ignored until updateNowPlaying has found the seek bar. The
			// position is in the same units as the seek bar maximum, which updateNowPlaying sets
			// from the service duration.
			if(activity.seekBar != null) {
				
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				
				activity.setCurrentTimeText(TimeFormatter.format(position));
			}
			
			
		}
		else if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			
			// A non-null seekBar is the sign that the screen's views are set up; otherwise the
			// text update is skipped.
			if(activity.seekBar != null) {
				
				String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// An empty or missing text falls back to the service's own now-playing text, or to
				// the no_track string when the service is not bound.
				if(nowPlayingText == null || nowPlayingText.length() == 0) {
					
					// Show a default message since no text was sent
					if(activity.audioService != null) {
						
						nowPlayingText = activity.audioService.getNowPlayingText();
					}
					else {
						
						nowPlayingText = activity.getString(R.string.no_track);
					}
				}
				
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if(activity.trackTitleView != null) {
					
					activity.trackTitleView.setText(nowPlayingText);
				}
			}
		}
		else if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
			
			// On an error the title shows whatever now-playing text the service reports. Nothing
			// happens while the service is unbound.
			if(activity.audioService != null) {
				
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if(activity.trackTitleView != null) {
					
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}

}
