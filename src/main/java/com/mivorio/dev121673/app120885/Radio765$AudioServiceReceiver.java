/*
 * Turns the audio service's broadcasts into updates on the Radio765 screen given to the
 * constructor. A state change swaps the play and pause buttons, starts or stops the blinking time,
 * and resets or refreshes progress and the title, then has the list adapter redraw its rows.
 * Position changes move the seek bar and time text, and title changes and errors reload the title
 * view; a track change does nothing here. The receiver reads the activity's seekBar and
 * audioService fields and writes its trackTitleView field, and onStop sets the cached views back
 * to null.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio765$AudioServiceReceiver
	extends BroadcastReceiver
{
	/**
	 * The running activity whose fields and views onReceive reads and writes directly.
	 */
	final Radio765 activity;

	public Radio765$AudioServiceReceiver(Radio765 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action) == true)
		{
			String stateStr = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// PlayerState.valueOf throws when the state extra is missing or names no constant, so
			// senders must pass a valid state name.
			PlayerState state = PlayerState.valueOf(stateStr);

			switch (state)
			{
				case Preparing:
					if (activity.audioService != null)
					{
						// The title view is looked up again on each broadcast because onStop sets
						// the cached field to null.
						activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
						if (activity.trackTitleView != null)
						{
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
						}
					}

					activity.setPlayPauseVisible(true);
					activity.stopTimeBlink();

					// The seek bar field is null between onStop and the next refreshPlaybackUi or
					// resetProgress, and then this progress reset is skipped.
					if (activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
					}
					break;
					
				case Stopped:
					activity.resetProgress();
					activity.setPlayPauseVisible(false);

	                // disappear the progress blink
					activity.stopTimeBlink();
					break;

				case Playing:
					activity.refreshPlaybackUi();
					activity.setPlayPauseVisible(true);
		
	                // disappear the progress blink
					activity.stopTimeBlink();
					break;

				case Paused:
					activity.setPlayPauseVisible(false);
					
	                // Make the current time blink while paused
					activity.startTimeBlink();
                    break;
                    
				default:
					break;
			}

            // Every state change redraws the rows against the new player state; the adapter set by
            // populateList is cast to BaseAdapter for this.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action) == true)
		{			
			if (activity.seekBar != null)
			{
				int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTime(TimeFormatter.format(position));					
			}
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) == true)
		{
		    // The title is only replaced while the seek bar field is set. Missing or empty text
		    // falls back to the service's own text, or to the no-track string when no service is
		    // connected.
		    if (activity.seekBar != null)
		    {
    			String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
    			if (nowPlayingText == null || nowPlayingText.length() == 0)
    			{
    				if (activity.audioService != null)
    				{
    					nowPlayingText = activity.audioService.getNowPlayingText();
    				}
    				else
    				{
    					nowPlayingText = activity.getString(R.string.no_track);
    				}
    			}

    			activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
    			if (activity.trackTitleView != null)
    			{
    				activity.trackTitleView.setText(nowPlayingText);
    			}
		    }
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action) == true)
		{
		}
		else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) == true)
		{
			if (activity.audioService != null)
			{
				activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
				if (activity.trackTitleView != null)
				{
			        activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
				}
			}
		}
	}
}
