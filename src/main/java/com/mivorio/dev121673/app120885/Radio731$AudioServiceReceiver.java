/*
 * Turns the audio service's broadcasts into updates of the Radio731 screen passed to the
 * constructor. onReceive branches on the action. A state change sets the buttons, seek bar, time
 * labels and progressUpdater for the new PlayerState, then redraws the list. A position change
 * moves the seek bar, and now-playing text or error broadcasts rewrite the track title. Radio731
 * registers it in onStart and unregisters it in onStop, which also sets seekBar and trackTitleView
 * to null.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio731$AudioServiceReceiver extends BroadcastReceiver 
{
    final Radio731 radio;

    public Radio731$AudioServiceReceiver(Radio731 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action))
        {
            String stateStr = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

            // The STATE extra must be the exact name of a PlayerState constant; Enum.valueOf
            // throws on a null or unknown name, ending onReceive with an exception.
            PlayerState playerState = PlayerState.valueOf(stateStr);

            switch (playerState)
            {
                case Stopped :
                    // onStop sets seekBar to null, so Stopped looks it up again before resetting
                    // it to 0; a layout without the seek bar still gets its labels and buttons
                    // reset.
                    if (radio.seekBar == null)
                    {
                        radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);                    	
                    }

                    if (radio.seekBar != null)
                    {
                        radio.seekBar.setProgress(0);
                    }

                    radio.setCurrentTime("0:00");
                    radio.updatePlayButtons(false);

                    // Paused starts progressUpdater, the blinking time label of
                    // restorePausedPlayback; Stopped, Preparing and Playing stop it and, when the
                    // label view exists, force the label visible.
                    if (radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;

                case Preparing :
                    if (radio.audioService != null)
                    {
                        radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);

                        if (radio.trackTitleView != null)
                        {
                            radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                        }
                    }

                    radio.updatePlayButtons(true);
                    
                    if (radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    
                    if (radio.seekBar != null)
                    {
                        radio.seekBar.setProgress(0);
                        radio.setCurrentTime("0:00");
                    }
                    break;

                case Playing :
                    radio.updatePlaybackUi();
                    radio.updatePlayButtons(true);

                    if (radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;

                case Paused :
                    radio.updatePlayButtons(false);

                    if (radio.progressUpdater != null)
                    {
                        radio.progressUpdater.start();
                    }
                    break;
            }

            // Every state change redraws the list rows; getListAdapter stays null until
            // updateListView has set the PlaylistAdapter.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action))
        {
            // Position updates are dropped while seekBar is null, after onStop and before
            // updatePlaybackUi finds it again; the same value feeds the bar and the label.
            if (radio.seekBar != null)
            {
                int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                radio.seekBar.setProgress(seekPosition);
                radio.setCurrentTime(TimeFormatter.format(seekPosition));
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
        {
            if (radio.seekBar != null)
            {
                String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");

                if (text == null || text.length() == 0)
                {
                    // A null or empty text falls back to the service's now-playing text, or to
                    // no_track when no service is bound.
                    text = radio.audioService != null ? radio.audioService.getNowPlayingText() : radio.getString(R.string.no_track);
                }

                radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);

                if (radio.trackTitleView != null)
                {
                    radio.trackTitleView.setText(text);
                }
            }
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
