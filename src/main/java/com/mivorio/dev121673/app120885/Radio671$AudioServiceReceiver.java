/*
 * Turns the audio service's broadcasts into updates of the owning activity's playback views. State
 * changes switch the play and pause buttons, the time blink and the progress. Position updates
 * move the seek bar and the elapsed time. Title and error broadcasts rewrite the track title. The
 * activity registers it in onStart for exactly these five actions and unregisters it in onStop,
 * and every view it touches is reached through the activity's fields rather than held here.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio671$AudioServiceReceiver extends BroadcastReceiver {
    final Radio671 activity;

    public Radio671$AudioServiceReceiver(Radio671 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extras are read only on a state change; the other actions are told apart by their
        // action string alone.
        if("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(action)) {
            // The state extra must name a PlayerState constant, since PlayerState.valueOf maps it
            // to the switch below.
            String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
            intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
            switch(PlayerState.valueOf(state)) {
                // A new track is loading, so the title is read again from the service and the
                // pause button shows. Progress resets to 0:00 only while the activity holds its
                // seek bar, which is from refreshPlaybackUi until onStop clears it.
                case Preparing:
                    if(this.activity.audioService != null) {
                        this.activity.trackTitleView = (TextView)this.activity.findViewById(R.id.track_title);
                        if(this.activity.trackTitleView != null) {
                            this.activity.trackTitleView.setText(this.activity.audioService.getNowPlayingText());
                        }
                    }
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.stopTimeBlink();
                    if(this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                        this.activity.setCurrentTime("0:00");
                    }
                    break;
                // The stopped state clears the progress and shows the play button, with the
                // elapsed time steady.
                case Stopped:
                    this.activity.resetProgress();
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.stopTimeBlink();
                    break;
                // refreshPlaybackUi reloads the seek bar maximum, the position, the total time and
                // the title, and schedules the seek updater if playing.
                case Playing:
                    this.activity.refreshPlaybackUi();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.stopTimeBlink();
                    break;
                // While paused the play button shows and the elapsed time blinks through the
                // activity's progressTimer.
                case Paused:
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.startTimeBlink();
                    break;
                default:
                    break;
            }

            // Any state change redraws the list so rows can reflect the current track and state.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
                // The position is in the same units as the seek bar maximum, which
                // refreshPlaybackUi takes from the service's duration, and TimeFormatter renders
                // the same value as text.
                int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);
                this.activity.seekBar.setProgress(position);
                this.activity.setCurrentTime(TimeFormatter.format(position));
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            if(this.activity.seekBar != null) {
                String text = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
                // A missing or empty text falls back to the service's own now-playing text, or to
                // the no_track string while no service is bound.
                if(text == null || text.length() == 0) {
                    text = this.activity.audioService != null?this.activity.audioService.getNowPlayingText():this.activity.getString(R.string.no_track);
                }

                this.activity.trackTitleView = (TextView)this.activity.findViewById(R.id.track_title);
                if(this.activity.trackTitleView != null) {
                    this.activity.trackTitleView.setText(text);
                }
            }
        } else if("com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals(action)) {
            // Track changes need no handling here
        } else if("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(action) && this.activity.audioService != null) {
            this.activity.trackTitleView = (TextView)this.activity.findViewById(R.id.track_title);
            if(this.activity.trackTitleView != null) {
                this.activity.trackTitleView.setText(this.activity.audioService.getNowPlayingText());
            }
        }

    }
}
