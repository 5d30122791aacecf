/*
 * Turns the audio service's broadcasts into screen updates on the Radio733 activity passed to the
 * constructor, working directly on its package-private fields and methods. STATE_CHANGED sets the
 * play and pause buttons, the time updater and the seek bar for the new player state, then redraws
 * the list. POSITION_CHANGED moves the seek bar and the current-time text.
 * NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the track title.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

public class Radio733$AudioServiceReceiver extends BroadcastReceiver {
    final Radio733 activity;

    public Radio733$AudioServiceReceiver(Radio733 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            // The STATE extra must be the exact name of a PlayerState constant: Enum.valueOf
            // throws NullPointerException when the extra is missing and IllegalArgumentException
            // for any other text.
            PlayerState state = PlayerState.valueOf(stateString);
            switch(state) {
            case Paused:
                activity.updatePlayButtons(false);
                // Pause starts timeUpdater and the other three states stop it; stopTimeUpdater
                // also leaves the current-time view visible.
                activity.startTimeUpdater();
                break;
            case Playing:
                activity.updateNowPlaying();
                activity.updatePlayButtons(true);
                activity.stopTimeUpdater();
                break;
            case Preparing:
                if (activity.audioService != null) {
                    // The title view is looked up again because onStop and playTrack set
                    // trackTitleView to null.
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                    if (activity.trackTitleView != null) activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                }
                activity.updatePlayButtons(true);
                activity.stopTimeUpdater();
                if (activity.seekBar != null) {
                    activity.seekBar.setProgress(0);
                    activity.setCurrentTime("0:00");
                }
                break;
            case Stopped:
                activity.resetSeekBar();
                activity.updatePlayButtons(false);
                activity.stopTimeUpdater();
                break;
            }
            // Runs after every state so list rows redraw with the new player state; the cast
            // assumes the adapter populateList installs is a BaseAdapter.
            ListAdapter adapter = (ListAdapter) activity.getListAdapter();
            if (adapter != null) {
                BaseAdapter ba = (BaseAdapter) adapter;
                ba.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            // Position and title updates are skipped while seekBar is null; onStop sets it to
            // null, and updateNowPlaying or resetSeekBar look it up again.
            if (activity.seekBar != null) {
                int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(seekPosition);
                activity.setCurrentTime(TimeFormatter.format(seekPosition));
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
                String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // A missing or empty text falls back to the service's own now-playing text, or to
                // the no_track string when there is no service.
                if (nowPlayingText == null || nowPlayingText.length() == 0) nowPlayingText = activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track);
                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null) activity.trackTitleView.setText(nowPlayingText);
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
            if (activity.audioService != null) {
                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (activity.trackTitleView != null) activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
            }
        }
    }
}
