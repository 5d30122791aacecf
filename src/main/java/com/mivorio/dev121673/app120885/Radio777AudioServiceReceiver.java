/*
 * Updates Radio777's playback controls from the audio service's broadcasts. State changes switch
 * the play/pause buttons, the blinking and the progress. Position changes move the seek bar,
 * now-playing text changes retitle the track, and errors reload the title from the service.
 * Radio777.onStart registers it and onStop unregisters it, so it only runs while the activity is
 * started, and it writes the activity's fields directly.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio777AudioServiceReceiver extends BroadcastReceiver {

    final Radio777 radio;

    public Radio777AudioServiceReceiver(Radio777 radio) {
		this.radio = radio;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	// An unknown or missing state string ends handling before the adapter refresh.
    	if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			
			PlayerState playerState = parsePlayerState(state);
			if (playerState == null) return;
			switch (playerState) {
			// Preparing shows the pause button and zeroes the progress for the new track.
			case Preparing:
				if (radio.audioService != null) {
		            radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
		            if (radio.trackTitleView != null) radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
				}
				radio.updatePlayButtons(true);
				radio.stopBlinking();
				if (radio.seekBar != null) {
					radio.seekBar.setProgress(0);
					radio.setCurrentTime("0:00");
				}
				break;
			case Stopped:
				radio.resetProgress();
				radio.updatePlayButtons(false);
				radio.stopBlinking();
				break;
			case Playing:
				radio.updatePlaybackUi();
				radio.updatePlayButtons(true);
				radio.stopBlinking();
				break;
			// Paused starts blinking the elapsed time, and every other handled state stops the
			// blinking.
			case Paused:
				radio.updatePlayButtons(false);
				radio.startBlinking();
				break;
			default:
				break;
			}
			
			// After any recognised state, the rows are redrawn so they reflect it.
			BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
			if (adapter != null) adapter.notifyDataSetChanged();
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
        	// Position and now-playing updates are dropped while the seek bar reference is null.
        	if (radio.seekBar != null) {
	        	int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
	        	radio.seekBar.setProgress(seekPosition);
	        	radio.setCurrentTime(TimeFormatter.format(seekPosition));
        	}
		}
    	else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        	if (radio.seekBar != null) {
	        	String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
	        	// Empty text falls back to the service's own text, or to the no-track string when
	        	// there is no service.
	        	if (nowPlayingText == null || nowPlayingText.length() == 0) {
	        		if (radio.audioService != null) nowPlayingText = radio.audioService.getNowPlayingText();
	        		else nowPlayingText = radio.getString(R.string.no_track);
	        	}
	            radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
	            if (radio.trackTitleView != null) radio.trackTitleView.setText(nowPlayingText);
        	}
		}
    	else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
    		if (radio.audioService != null) {
	            radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
	            if (radio.trackTitleView != null) radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
    		}
		}
	}

	/**
	 * Maps a missing or unknown name to null instead of throwing.
	 */
	private static PlayerState parsePlayerState(String state) {
		if (state == null) return null;
		try {
			return PlayerState.valueOf(state);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}
}
