/*
 * Turns the audio service's broadcasts into updates on a Radio747 screen: player state changes,
 * seek position, now-playing text and errors. Radio747 creates it in onStart with the five actions
 * handled here and unregisters it in onStop. It reads and writes the activity's package-private
 * view fields, seekBar, trackTitleView and currentTimeView, and calls its helpers for buttons and
 * time text. After every state change it redraws the list rows.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

public class Radio747$AudioServiceReceiver extends BroadcastReceiver {
    final Radio747 radio;

    public Radio747$AudioServiceReceiver(Radio747 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // STATE_CHANGED carries the name of a PlayerState constant. Each state sets the play/pause
        // buttons, the blinking time and the seek bar, and every state then redraws the rows
        // through notifyDataSetChanged.
        if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

            // The state is the name of a PlayerState constant; a missing or unknown name is
            // ignored.
            if(state == null) {
                return;
            }
            PlayerState playbackState;
            try {
                playbackState = PlayerState.valueOf(state);
            } catch(IllegalArgumentException e) {
                return;
            }

            // Preparing and Playing show the pause button. Stopped and Paused show the play
            // button.
            switch(playbackState) {
                case Preparing:
                    // Preparing shows the new track's title from the service and zeroes the seek
                    // bar and the time text.
                    if(radio.audioService != null) {
                        radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                        if(radio.trackTitleView != null)
                            radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                    }

                    radio.setPlayPauseVisibility(true);

                    // Stopping progressUpdater and forcing the time visible undoes the Paused
                    // state, where the time blinks.
                    if(radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }

                    if(radio.seekBar != null)
                    {
                        radio.seekBar.setProgress(0);
                        radio.setCurrentTimeText("0:00");
                    }
                    break;
                case Stopped:
                    // Stopped looks up seekBar itself, because onStop nulls the field. The other
                    // states leave the field as it is.
                    if(radio.seekBar == null) radio.seekBar = (SeekBar)radio.findViewById(R.id.seekbar);
                    if(radio.seekBar != null) radio.seekBar.setProgress(0);

                    radio.setCurrentTimeText("0:00");
                    radio.setPlayPauseVisibility(false);
                    if(radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;

                case Playing:
                    // Playing reloads duration, position and title through refreshPlaybackState,
                    // which also schedules the progress runnable while the service plays.
                    radio.refreshPlaybackState();
                    radio.setPlayPauseVisibility(true);

                    if(radio.progressUpdater != null && radio.currentTimeView != null)
                    {
                        radio.progressUpdater.stop();
                        radio.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
                case Paused:
                    // Paused does the same as Radio747.restorePausedState, which covers a service
                    // that is already paused when it connects.
                    radio.setPlayPauseVisibility(false);
                    if(radio.progressUpdater != null)
                    {
                        radio.progressUpdater.start();
                    }
                    break;
                default:
                    break;
            }
            // The rows depend on the player state, so the list redraws after any state, including
            // one the switch ignores.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            // Position updates are dropped while seekBar is null. The same value feeds both the
            // bar and the formatted time text.
            if(radio.seekBar != null)
            {
                int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                radio.seekBar.setProgress(seekPosition);
                radio.setCurrentTimeText(TimeFormatter.format(seekPosition));
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The text update is also gated on seekBar, so it waits until refreshPlaybackState or
            // a Stopped state has found the bar. An empty or missing text falls back to the
            // service's own text, or to no_track when no service is bound.
            if(radio.seekBar != null) {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");

                if(nowPlayingText == null || nowPlayingText.length() == 0) {
                    if(radio.audioService != null)
                        nowPlayingText = radio.audioService.getNowPlayingText();
                    else
                        nowPlayingText = radio.getString(R.string.no_track);
                }

                radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                if(radio.trackTitleView != null)
                    radio.trackTitleView.setText(nowPlayingText);
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            // track changes need no update here
        } else if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
            // On an error the title shows the service's current now-playing text. Nothing happens
            // when no service is bound.
            if(null != radio.audioService) {
                radio.trackTitleView = (TextView)radio.findViewById(R.id.track_title);
                if(radio.trackTitleView != null) {
                    radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
                }
            }
        }
    }
}
