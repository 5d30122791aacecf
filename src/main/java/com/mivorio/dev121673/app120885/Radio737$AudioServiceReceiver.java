/*
 * Turns the player service's broadcasts into updates of the Radio737 screen passed to the
 * constructor. A state change sets which of play and pause is shown, starts or stops the blinking
 * of the current-time label, resets or refreshes the seek bar, and then asks the list adapter to
 * redraw its rows. Position and now-playing broadcasts update the seek bar, the time label and the
 * title. Radio737.onStart registers it for five player actions and onStop unregisters it, so it
 * receives broadcasts between those two calls.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio737$AudioServiceReceiver extends BroadcastReceiver {
    final Radio737 radio;

    public Radio737$AudioServiceReceiver(Radio737 activity) {
        super();
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String playbackStateName = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // A missing state extra, or a name that is not a PlayerState, is ignored because
            // valueOf throws.
            if (playbackStateName == null) {
                return;
            }
            PlayerState playbackState;
            try {
                playbackState = PlayerState.valueOf(playbackStateName);
            } catch (IllegalArgumentException e) {
                return;
            }
            switch (playbackState) {
                // Preparing shows the new title and the pause button, ends any blinking and puts
                // the seek bar back at zero with "0:00".
                case Preparing:
                    if (radio.audioService != null) {
                        // The title view is looked up again on every use because Radio737.onStop
                        // clears the cached reference.
                        radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
                        if (radio.trackTitleView != null) {
                            String titleText = radio.audioService.getNowPlayingText();
                            radio.trackTitleView.setText(titleText);
                        }
                    }
                    radio.setPlayButtonsVisible(true);
                    radio.stopTimeBlink();
                    if (radio.seekBar != null) {
                        radio.seekBar.setProgress(0);
                        String seekPos = "0:00";
                        radio.setCurrentTimeText(seekPos);
                    }
                    break;
                // Stopped goes through resetSeekBar, which also finds the seek bar again if onStop
                // cleared it, and then shows the play button.
                case Stopped:
                    radio.resetSeekBar();
                    radio.setPlayButtonsVisible(false);
                    radio.stopTimeBlink();
                    break;
                case Playing:
                    // updateProgress rereads position and duration from the service and, while it
                    // plays, schedules the next refresh.
                    radio.updateProgress();
                    radio.setPlayButtonsVisible(true);
                    radio.stopTimeBlink();
                    break;
                case Paused:
                    // Paused shows the play button and makes the current time blink until a later
                    // Preparing, Stopped or Playing state stops it.
                    radio.setPlayButtonsVisible(false);
                    radio.startTimeBlink();
                    break;
                default:
                    break;
            }
            // Runs after every recognised state so list rows redraw with the new player state.
            BaseAdapter listadapter = (BaseAdapter) radio.getListAdapter();
            if (listadapter != null) {
                listadapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            if (radio.seekBar != null) {
                // A missing extra gives 0, which moves the seek bar to its start.
                int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                radio.seekBar.setProgress(position);
                String seekPos = Radio737.formatTime(position);
                radio.setCurrentTimeText(seekPos);
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The title here changes only while the seek bar is known, that is between
            // updateProgress or resetSeekBar and onStop.
            if (radio.seekBar != null) {
                String extra = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // Fallback order: a non-empty extra, then the service's own text, then the
                // no_track string; an empty extra with no bound service shows no_track.
                String title = extra != null && extra.length() != 0 ? extra
                        : radio.audioService != null ? radio.audioService.getNowPlayingText()
                        : radio.getString(R.string.no_track);
                radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
                if (radio.trackTitleView != null) {
                    radio.trackTitleView.setText(title);
                }
            }
        } else if (!"com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)
                && "com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) && radio.audioService != null) {
            radio.trackTitleView = (TextView) radio.findViewById(R.id.track_title);
            if (radio.trackTitleView != null) {
                radio.trackTitleView.setText(radio.audioService.getNowPlayingText());
            }
        }
    }
}
