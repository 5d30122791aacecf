/*
 * Turns the audio service's broadcasts into updates of the Radio750 screen it holds. STATE_CHANGED
 * carries a PlayerState name and drives the play and pause buttons, the blinking current time, the
 * seek bar and a redraw of the list rows. POSITION_CHANGED moves the seek bar and the time text,
 * and NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the track title. It reads and writes the
 * activity's package-visible view fields directly, so it depends on those fields being null
 * whenever the views have not been looked up. Radio750.onStart registers it and onStop unregisters
 * it.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio750$AudioServiceReceiver extends BroadcastReceiver {
    final Radio750 activity;
    public Radio750$AudioServiceReceiver(Radio750 radio) {
        super();
        activity = radio;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // PlayerState.valueOf throws NullPointerException when the STATE extra is missing and
            // IllegalArgumentException for an unknown name, so a sender must always put a valid
            // constant name in that extra.
            PlayerState playerState = PlayerState.valueOf(stateString);
            switch (playerState) {
                case Preparing:
                    if (activity.audioService != null) {
                        // The title view is looked up again each time because onStop and playTrack
                        // set this field to null.
                        activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                        if (activity.trackTitleView != null) {
                            activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                        }
                    }
                    activity.updatePlayPauseButtons(true);

                    // Make sure blink is turned off.
                    activity.stopBlink();

                    // Reset progress bar.
                    if (activity.progressBar != null) {
                        // Preparing restarts the display at 0 only while the seek bar is currently
                        // looked up.
                        activity.progressBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                    }

                    break;

                case Stopped:
                    activity.resetProgress();
                    activity.updatePlayPauseButtons(false);

                    // Make sure blink is turned off.
                    activity.stopBlink();
                    break;

                case Playing:
                    activity.refreshPlaybackState();
                    activity.updatePlayPauseButtons(true);

                    // Make sure blink is turned off.
                    activity.stopBlink();
                    break;

                case Paused:
                    // Paused is the only state that starts the blink; Preparing, Stopped and
                    // Playing each stop it.
                    activity.updatePlayPauseButtons(false);
                    activity.startBlink();
                    break;

                default:
                    break;
            }
            // Runs after every STATE_CHANGED, including states the switch does not handle, so the
            // list rows redraw with the new state.
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            // Position updates are dropped while progressBar is null, which lasts from onStop
            // until refreshPlaybackState finds the seek bar again.
            if (activity.progressBar != null) {
                int currentPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);

                activity.progressBar.setProgress(currentPosition);
                activity.setCurrentTime(TimeFormatter.format(
                        currentPosition));
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The title update also waits for progressBar. A missing or empty text falls back to
            // the service's own now-playing text, or to the no_track string while the service is
            // unbound.
            if (activity.progressBar != null) {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    if (activity.audioService != null) {
                        nowPlayingText = activity.audioService.getNowPlayingText();
                    }
                    else {
                        nowPlayingText = activity.getString(R.string.no_track);
                    }
                }
                activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null) {
                    activity.trackTitleView.setText(nowPlayingText);
                }
            }
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do on track change.
        }
        else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
            if (activity.audioService != null) {
                activity.trackTitleView = (TextView)activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null) {
                    String nowPlayingText = activity.audioService.getNowPlayingText();
                    activity.trackTitleView.setText(nowPlayingText);
                }
            }
        }
    }
}
