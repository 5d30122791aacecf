/*
 * Turns the audio service's playback broadcasts into updates of the list screen. The action string
 * picks the branch, and each branch writes straight into the activity's package-visible fields and
 * calls its UI helpers. STATE_CHANGED drives the play/pause buttons and the blinking current time,
 * then redraws the list. POSITION_CHANGED moves the seek bar, and NOW_PLAYING_TEXT_CHANGED and
 * ERROR rewrite the title. onStop nulls seekBar and trackTitleView, so a branch either looks the
 * view up again or skips its work until refreshPlaybackUi has reassigned it.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio762$AudioServiceReceiver extends BroadcastReceiver
{
	// operation data
	final Radio762 activity;

	/**
	 * Keeps the activity whose fields every branch reads and writes. onStart creates one instance
	 * per start, and onStop unregisters it and drops the reference.
	 */
	public Radio762$AudioServiceReceiver(Radio762 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
		{
			String stateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
			intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
			// valueOf throws for a null or unrecognised name, so the STATE extra must carry the
			// exact name of a PlayerState constant.
			switch(PlayerState.valueOf(stateName))
			{
				case Stopped:
				{
					// reset the seek bar and the current time
					if(activity.seekBar == null)
						activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
					// Stopped looks the seek bar up again when the cached field is null; Preparing
					// only resets it when it is already cached.
					if(activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");

					activity.updatePlayPauseButtons(false);
					if(activity.progressTimer != null)
					{
						// The blink timer is stopped only once currentTimeView exists, and the
						// view is then set visible.
						if(activity.currentTimeView != null)
						{
							activity.progressTimer.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
					}

					break;
				}
				case Preparing:
				{
					// update the title
					if(activity.audioService != null)
					{
						activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
						if(activity.trackTitleView != null)
							activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
					}

					activity.updatePlayPauseButtons(true);
					if(activity.progressTimer != null)
					{
						if(activity.currentTimeView != null)
						{
							activity.progressTimer.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
					}
					if(activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
						activity.setCurrentTimeText("0:00");
					}

					break;
				}
				case Playing:
				{
					// The explicit button update after this still applies when refreshPlaybackUi
					// returns early for lack of a seek bar or a service.
					activity.refreshPlaybackUi();
					activity.updatePlayPauseButtons(true);
					if(activity.progressTimer != null)
					{
						if(activity.currentTimeView != null)
						{
							// stop blinking the current time
							activity.progressTimer.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
					}

					break;
				}
				case Paused:
				{
					activity.updatePlayPauseButtons(false);
					if(activity.progressTimer != null)
					{
						// blink the current time
						activity.progressTimer.start();
					}

					break;
				}
				default:
					break;
			}

			// update the adapter
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			// The adapter is notified after every STATE_CHANGED, including states with no branch,
			// so the rows are rebound.
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
		else if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
		{
			if(activity.seekBar != null)
			{
				// The position is in the units of the seek bar maximum, which refreshPlaybackUi
				// sets from the service duration. A missing extra moves the bar to 0.
				int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
			}
		}
		else if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			// update the title
		    if(activity.seekBar != null)
			{
				// The title is applied only while seekBar is non-null, which onStop clears. An
				// absent or empty extra falls back to the service text, or to no_track when no
				// service is bound.
				String title = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
				if(title == null || title.length() == 0)
				{
					if(activity.audioService != null)
						title = activity.audioService.getNowPlayingText();
					else
						title = activity.getString(R.string.no_track);
				}
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				if(activity.trackTitleView != null)
					activity.trackTitleView.setText(title);
			}
		}
		else if("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action))
		{
			// nothing to update
		}
		else if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action))
		{
			// report the error
			if(activity.audioService != null)
			{
				// update the title
				activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
				// ERROR shows the service's now playing text, not an error message, and only while
				// a service is bound.
				if(activity.trackTitleView != null)
					activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
			}
		}
	}
}
