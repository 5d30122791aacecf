/*
 * Turns AudioService broadcasts into view updates on the Radio735 given to the constructor,
 * reading and writing the activity's package-visible fields directly. STATE_CHANGED carries a
 * PlayerState name that decides how the play and pause buttons, the blinking time label, the seek
 * bar and the title are set, after which the list adapter redraws. POSITION_CHANGED moves the seek
 * bar and time label, and NOW_PLAYING_TEXT_CHANGED and ERROR rewrite the title. Views are
 * null-checked before use because Radio735.onStop nulls seekBar and trackTitleView, and the views
 * may not have been looked up yet.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * BroadcastReceiver for AudioService status messages.
 */
public class Radio735$AudioServiceReceiver extends BroadcastReceiver {
    final Radio735 activity;

    public Radio735$AudioServiceReceiver(Radio735 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            final int playerTypeInt = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

            // Enum.valueOf throws NullPointerException when the STATE extra is absent and
            // IllegalArgumentException for a name that is not a PlayerState constant, so the
            // sender must put an exact constant name.
            PlayerState playerState = PlayerState.valueOf(stateString);
            switch(playerState) {
                // Paused shows the play button and starts progressTimer, the same
                // Radio735VisibilityToggler timer that showPausedState starts; every other state
                // stops it.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (null != activity.progressTimer) {
                        activity.progressTimer.start();
                    }
                    break;

                case Playing:
                    // refreshPlaybackUi rereads duration, position, times and title from the
                    // service, and posts progressUpdater if the service reports playing.
                    activity.refreshPlaybackUi();
                    activity.updatePlayPauseButtons(true);
                    // Stopping the timer and then forcing the time label visible means a stop that
                    // lands mid-toggle cannot leave the time hidden.
                    if (null != activity.progressTimer && null != activity.currentTimeView) {
                        activity.progressTimer.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;

                case Preparing:
                    if (null != activity.audioService) {
                        // The title view is looked up again on each use because onStop and
                        // playTrackAt set the cached field to null.
                        activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                        if (null != activity.trackTitleView) {
                            activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                        }
                    }
                    // Preparing already counts as playing for the buttons, so pause shows while
                    // the track loads.
                    activity.updatePlayPauseButtons(true);
                    if (null != activity.progressTimer && null != activity.currentTimeView) {
                        activity.progressTimer.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }

                   // Wipe out the play position
                    if (null != activity.seekBar) {
                        // The bar and the time label are reset to the start only when a seek bar
                        // is cached; Stopped below fetches the bar first.
                        activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                    }
                    
                   break;

                case Stopped:
                    // Unlike the other states, Stopped fetches the seek bar itself when the field
                    // is null, so a stop resets the time label in any case and the bar whenever
                    // the view exists.
                    if (null == activity.seekBar) {
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    }
                    if (null != activity.seekBar) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setCurrentTime("0:00");
                    activity.updatePlayPauseButtons(false);
                    if (null != activity.progressTimer && null != activity.currentTimeView) {
                        activity.progressTimer.stop();
                        activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Runs for every state after the switch; the adapter is the PlaylistAdapter set in
            // bindListAdapter, and notifying it redraws rows built from the playlist.
            BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
            if (null != listAdapter) {
                listAdapter.notifyDataSetChanged();
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            // Attempt to update the UI with the new position immediately
            if (null != activity.seekBar) {
                // The position extra, 0 when absent, is used directly as seek bar progress and
                // formatted by TimeFormatter, so it must be in the same unit as the getDuration
                // value refreshPlaybackUi sets as the bar's maximum.
                int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.format(position));
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            // The title is rewritten only while a seek bar is cached, that is after
            // refreshPlaybackUi or a Stopped broadcast has looked it up since the last onStop.
            if (null != activity.seekBar) {
                String nowPlaying = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // Null or empty text falls back to the service's own now-playing text, or to the
                // no_track string when no service is bound.
                if (null == nowPlaying || 0 == nowPlaying.length()) {
                    if (null != activity.audioService) {
                        nowPlaying = activity.audioService.getNowPlayingText();
                    } else {
                        nowPlaying = activity.getString(R.string.no_track);
                    }
                }

                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (null != activity.trackTitleView) {
                    activity.trackTitleView.setText(nowPlaying);
                }
            }
        } else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            // Nothing to do
        } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
            // On an error the title is replaced by whatever now-playing text the service reports;
            // without a service nothing changes.
            if (null != activity.audioService) {
                activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                if (null != activity.trackTitleView) {
                    activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                }
            }
        }
    }
}
