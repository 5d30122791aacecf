/*
 * Turns audio service broadcasts into screen updates on the Radio775 it was built with. A state
 * change switches on PlayerState to set the title, the play/pause buttons, the seek bar and the
 * blinking time, then redraws the list so rows show the new state. A position change moves the
 * seek bar and the current time, and a now-playing text change updates the title. The activity
 * registers this receiver in onStart and unregisters it in onStop, so it only reaches the activity
 * between those two calls.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio775$AudioServiceReceiver extends BroadcastReceiver {
    final Radio775 radio775;

    public Radio775$AudioServiceReceiver(Radio775 activity) {
        radio775 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // PlayerState.valueOf throws IllegalArgumentException if the STATE extra holds an
            // unknown name, and NullPointerException if the extra is missing.
            switch (PlayerState.valueOf(state)) {
                case Preparing:
                    if (radio775.audioService != null) {
                        // The title view is looked up again because onStop and playTrackAt set
                        // trackTitleText to null.
                        radio775.trackTitleText = (TextView) radio775.findViewById(R.id.track_title);
                        if (radio775.trackTitleText != null) {
                            radio775.trackTitleText.setText(radio775.audioService.getNowPlayingText());
                        }
                    }
                    // Preparing shows the pause button, stops any blink and resets the position to
                    // zero before playback starts.
                    radio775.setPlayPauseVisibility(true);
                    radio775.stopProgressBlink();
                    if (radio775.seekBar != null) {
                        radio775.seekBar.setProgress(0);
                        radio775.setCurrentTimeText("0:00");
                    }
                    break;
                case Stopped:
                    radio775.resetSeekBar();
                    radio775.setPlayPauseVisibility(false);
                    radio775.stopProgressBlink();
                    break;
                case Playing:
                    radio775.refreshPlaybackState();
                    radio775.setPlayPauseVisibility(true);
                    radio775.stopProgressBlink();
                    break;
                case Paused:
                    // Paused shows the play button and makes the current time blink through
                    // progressTimer, while Preparing, Stopped and Playing stop the blink.
                    radio775.setPlayPauseVisibility(false);
                    radio775.startProgressBlink();
                    break;
                default:
                    break;
            }
            // The adapter is told its data changed so each row redraws with the new player state.
            BaseAdapter adapter = (BaseAdapter) radio775.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            // Position and title updates are dropped while seekBar is null, as it is after onStop
            // until refreshPlaybackState or resetSeekBar looks it up again.
            if (radio775.seekBar != null) {
                int pos = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                radio775.seekBar.setProgress(pos);
                radio775.setCurrentTimeText(TimeFormatter.format(pos));
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            if (radio775.seekBar != null) {
                String npt = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // An empty or missing text falls back to the service's own now-playing text, or to
                // the no_track string when no service is bound.
                if (npt == null || npt.length() == 0) {
                    if (radio775.audioService != null) {
                        npt = radio775.audioService.getNowPlayingText();
                    } else {
                        npt = radio775.getString(R.string.no_track);
                    }
                }
                radio775.trackTitleText = (TextView) radio775.findViewById(R.id.track_title);
                if (radio775.trackTitleText != null) {
                    radio775.trackTitleText.setText(npt);
                }
            }
        } else if (!"com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)
                && "com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) && radio775.audioService != null) {
            radio775.trackTitleText = (TextView) radio775.findViewById(R.id.track_title);
            if (radio775.trackTitleText != null) {
                radio775.trackTitleText.setText(radio775.audioService.getNowPlayingText());
            }
        }
    }
}
