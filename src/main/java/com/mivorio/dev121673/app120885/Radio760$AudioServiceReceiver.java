/*
 * Turns audio service broadcasts into updates of the player controls on the Radio760 activity it
 * is built with. onReceive branches on the intent action. A state change toggles play and pause,
 * the blinking time label and the seek bar, then redraws the list rows. A position change moves
 * the seek bar and the current-time label, and now-playing text and error broadcasts rewrite the
 * track title. It reads and writes the activity's package-visible fields audioService, seekBar and
 * trackTitleView. Radio760.onStart registers it, and onStop unregisters it before nulling those
 * view fields.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
     * This receiver updates the player controls when the audio service
     * broadcasts state, position, text or error changes.
     */
    public class Radio760$AudioServiceReceiver extends BroadcastReceiver {
        final Radio760 activity;

        public Radio760$AudioServiceReceiver(Radio760 activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
                intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);

                // valueOf throws on a missing (null) or unknown state name, so every STATE_CHANGED
                // broadcast must carry a valid STATE extra.
                switch(PlayerState.valueOf(stateString)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            // The title view is looked up on each broadcast because onStop sets
                            // trackTitleView to null.
                            activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                            if (activity.trackTitleView != null) {
                                activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                            }
                        }
                        // Preparing hides play and shows pause, stops the blink, and zeroes the
                        // seek bar so the previous track's position is not left on screen.
                        activity.setPlayPauseVisible(true);
                        activity.stopBlinking();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                            activity.setCurrentTime("0:00");
                        }
                        break;

                    case Playing:
                        // Playing rereads duration and position from the service through
                        // refreshPlayback, which also posts the one-second progress updater while
                        // the service is playing.
                        activity.refreshPlayback();
                        activity.setPlayPauseVisible(true);
                        activity.stopBlinking();
                        break;

                    case Stopped:
                        // resetSeekBar looks the bar up again itself if onStop cleared it, so
                        // Stopped still zeroes the display after a restart.
                        activity.resetSeekBar();
                        activity.setPlayPauseVisible(false);
                        activity.stopBlinking();
                        break;

                    case Paused:
                        activity.setPlayPauseVisible(false);
                        // Paused shows the play button and starts progressTimer; every other state
                        // calls stopBlinking, which makes the time label visible again.
                        activity.startBlinking();
                        break;
                } // end switch
                // The adapter is null until updateList sets one, so this redraw is skipped before
                // the playlist is bound.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // The position uses the same units as getDuration, which refreshPlayback sets
                    // as the bar's maximum; a missing extra moves the bar to 0.
                    int seekPosition = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // A null seekBar means onStop has run, so the title is not touched while the
                // screen is stopped.
                if (activity.seekBar != null) {
                    String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                    if (nowPlayingText == null || nowPlayingText.length() == 0) {
                        // An empty or absent text falls back to the service's own text, or to the
                        // no_track string when no service is bound.
                        nowPlayingText = (activity.audioService != null ? activity.audioService.getNowPlayingText() : activity.getString(R.string.no_track));
                    }
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                    if (activity.trackTitleView != null) {
                        activity.trackTitleView.setText(nowPlayingText);
                    }
                }
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to update
            }
            else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action)) {
                // On error the title only shows what the service now reports; the seek bar and
                // buttons are left as they were.
                if (activity.audioService != null) {
                    activity.trackTitleView = (TextView) activity.findViewById(R.id.track_title);
                    if (activity.trackTitleView != null) {
                        activity.trackTitleView.setText(activity.audioService.getNowPlayingText());
                    }
                }
            }
        } // end onReceive()
    } // end class AudioServiceReceiver
