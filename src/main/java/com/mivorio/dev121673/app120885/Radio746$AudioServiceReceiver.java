/*
 * Turns broadcasts from the audio service into screen updates on the Radio746 instance passed to
 * the constructor. onReceive branches on the intent action. A state change switches the play and
 * pause buttons, the seek bar and the progress ticker, then redraws the list rows. Position and
 * now-playing broadcasts update the seek bar, time label and title, and an error puts the track
 * title back. Radio746.onStart creates and registers one instance and onStop unregisters it, so
 * broadcasts arrive only while the activity is started. Every write goes to the activity's view
 * fields, not to fields of this class.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Radio746$AudioServiceReceiver
    extends BroadcastReceiver {

    /**
     * Activity whose views and service reference every branch reads and writes. It is set once in
     * the constructor and never replaced.
     */
    final Radio746 activity;

    public Radio746$AudioServiceReceiver(Radio746 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context,
                           Intent intent ) {

        String action = intent.getAction();

        if ( "com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals( action ) ) { 
            String stateName= intent.getStringExtra( "com.mivorio.dev121673.app120885.extra.STATE" );
            intent.getIntExtra( "com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0 );
            
            // valueOf throws when the STATE extra is missing or names no PlayerState constant.
            PlayerState playback= PlayerState.valueOf( stateName );
            // Each state decides which of play and pause shows: updatePlayButtons(true) shows
            // pause and false shows play. Only Paused starts the ticker; Preparing, Stopped and
            // Playing stop it.
            switch ( playback ) {
            case Preparing: {
                if ( null != activity.audioService ) {
                    // trackTitleView is looked up again here because onStop and playTrack set it
                    // to null. The title is written only when a service is bound, since the text
                    // comes from it.
                    activity.trackTitleView = (TextView) activity.findViewById( R.id.track_title );
                    if ( null != activity.trackTitleView ) {
                        activity.trackTitleView.setText( activity.audioService.getNowPlayingText() );
                    }
                }
                activity.updatePlayButtons( true );
                activity.stopTicker();
                // seekBar is null before updatePlayerUi has run and after onStop, so the reset is
                // skipped then. resetSeekBar in the Stopped case looks the bar up itself instead.
                if ( null != activity.seekBar ) {
                    activity.seekBar.setProgress( 0 );
                    activity.setCurrentTimeText( "0:00" );
                }
                break;
            }
            
            case Stopped: {
                activity.resetSeekBar();
                activity.updatePlayButtons( false );
                activity.stopTicker();
                break;
            }

            case Playing: {
                // updatePlayerUi reloads the maximum, position, total time and title from the
                // service, and schedules progressUpdater when the service reports that it is
                // playing.
                activity.updatePlayerUi();

                activity.updatePlayButtons( true );
                activity.stopTicker();
                break;
            }
            case Paused: {
                activity.updatePlayButtons( false );
                activity.startTicker();
                break;
            }
            default: {
                break;
            }
            }
            // Runs after every state, the default included, so the list rows redraw against the
            // new player state.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if ( null != adapter ) {
                adapter.notifyDataSetChanged();
            }
        } else if ( "com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals( action ) ) {
            // A non-null seekBar means updatePlayerUi has bound the controls since the last
            // onStop; without it the position is dropped. A missing SEEK_POSITION extra reads as
            // 0.
            if ( null != activity.seekBar ) {
                int progress= intent.getIntExtra( "com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0 );
                activity.seekBar.setProgress( progress );

                activity.setCurrentTimeText( TimeFormatter.format( progress ) );
            }
        } else if ( "com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) ) {
            // Same seekBar gate as POSITION_CHANGED: the title is only touched while the player
            // controls are bound.
            if ( null != activity.seekBar ) {
                String text= intent.getStringExtra( "com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT" );
                if ( null == text
                     || 0 == text.length() ) {
                    // Use not playing message
                    if ( null != activity.audioService ) {
                        // The service's own now-playing text is preferred, and the no_track string
                        // is used only when no service is bound.
                        text = activity.audioService.getNowPlayingText();
                    } else {
                        text = activity.getString( R.string.no_track );
                    }
                }
                activity.trackTitleView = (TextView) activity.findViewById( R.id.track_title );
                if ( null != activity.trackTitleView ) {
                    activity.trackTitleView.setText( text );
                }
            }
        } else if ( "com.mivorio.dev121673.app120885.broadcast.TRACK_CHANGED".equals( action ) ) {
            // Nothing to do
        } else if ( "com.mivorio.dev121673.app120885.broadcast.ERROR".equals( action ) ) {
            // Show the track title again instead of the error message
            if ( null != activity.audioService ) {
                // The error payload is not read; the service's current now-playing text replaces
                // whatever the title shows.
                activity.trackTitleView = (TextView) activity.findViewById( R.id.track_title );
                if ( null != activity.trackTitleView ) {
                    activity.trackTitleView.setText( activity.audioService.getNowPlayingText() );
                }
            }
        }
    }
}
