/*
 * Mirrors broadcasts from the audio service into a Radio754 activity's views. Player state changes
 * toggle the play and pause buttons, reset the seek bar and time, and start or stop the time
 * blink. Position updates move the seek bar, and text or error updates rewrite the track title.
 * Radio754 registers this receiver in onStart for five actions and unregisters it in onStop, so it
 * only runs while the activity is started. It reads and writes the activity's package-private view
 * fields and its audioService directly.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio754$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose views and service reference every branch reads; set once by the
	 * constructor.
	 */
	final Radio754 radio;

	public Radio754$AudioServiceReceiver(Radio754 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int type = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
	
			// The STATE extra must hold the name of a PlayerState constant; Enum.valueOf throws
			// for a missing or unknown name.
			PlayerState state = PlayerState.valueOf(stateString);
			switch (state)
			{
				case Stopped:
	
					// The seek bar may be null here after onStop cleared it, so Stopped looks it
					// up again before resetting it to zero.
					if (radio.seekBar == null)
						radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);
					if (radio.seekBar != null)
					{
						radio.seekBar.setProgress(0);
					}

					radio.setCurrentTime("0:00");

					radio.updatePlayButtons(false);

                    // After the blink stops, the current time view is forced visible so the time
                    // is not left hidden.
                    if (radio.blinkAction != null && radio.currentTimeView != null)
                    {
                        radio.blinkAction.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }

					break;
				case Preparing:
	
					if (radio.audioService != null)
					{
						radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
						if (radio.trackTitleView != null)
						{
							radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
						}
					}
	
					radio.updatePlayButtons(true);

                    if (radio.blinkAction != null && radio.currentTimeView != null)
                    {
                        radio.blinkAction.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }

                    // Unlike Stopped, Preparing does not look the seek bar up; it resets only one
                    // that refreshPlayback or a Stopped broadcast already found.
                    if (radio.seekBar != null)
                    {
                        radio.seekBar.setProgress(0);

                        radio.setCurrentTime("0:00");
                    }
    
					break;
				case Playing:
	
					// refreshPlayback rereads duration, position and title from the service and
					// posts the progress updater again while playing.
					radio.refreshPlayback();

					radio.updatePlayButtons(true);

                    if (radio.blinkAction != null && radio.currentTimeView != null)
                    {
                        radio.blinkAction.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
	
					break;
				case Paused:
	
					radio.updatePlayButtons(false);

                    // Paused starts the blink without touching visibility; the other three states
                    // stop it.
                    if (radio.blinkAction != null)
                    {
                        radio.blinkAction.start();
                    }
	
					break;
			}
	
			// Every state change makes the adapter rebuild its rows.
			BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			// A null seek bar means the views are not set up (onStop clears it), and position
			// updates are then dropped.
			if (radio.seekBar != null)
			{
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				radio.seekBar.setProgress(position);
				radio.setCurrentTime(TimeFormatter.format(position));
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			if (radio.seekBar != null)
			{
				String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				// An empty or missing text falls back to the service's own now-playing text, or to
				// the no_track string when no service is attached.
				if (text == null || text.length() == 0)
				{
					text = radio.audioService != null ? radio.audioService.getNowPlayingText() : radio.getString(R.string.no_track);
				}
	
				radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null)
				{
					radio.trackTitleView.setText(text);
				}
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
		{
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			if (radio.audioService != null)
			{
				radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
				if (radio.trackTitleView != null)
				{
					radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
				}
			}
		}
	}
}
