/*
 * Turns audio service broadcasts into updates of the parent activity's player controls. A state
 * change toggles the play/pause buttons, resets or refreshes the seek bar and times, and starts or
 * stops the time blinking. Position broadcasts move the seek bar and the current-time text, while
 * now-playing and error broadcasts rewrite the track title. The receiver writes straight into the
 * activity's fields, so it depends on the activity setting and clearing them.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Receiver for AudioService broadcasts.
 */
public class Radio736$AudioServiceReceiver extends BroadcastReceiver {

   /**
    * Parent activity.
    */
   final Radio736 radio;


   /**
    * Create a receiver for the given activity.
    *
    * @param radio
    */
   public Radio736$AudioServiceReceiver(Radio736 radio) {
      // The activity is held for the receiver's whole lifetime, and every branch below reads and
      // writes its fields directly.
      this.radio = radio;
   }


   /**
    * Handler for a received broadcast Intent.
    *
    * @param context Context in which receiving is happening.
    * @param intent  The broadcast Intent being received.
    */
   @Override
   public void onReceive(Context context, final Intent intent) {
      String intentAction = intent.getAction();

      if ("com.mivorio.dev121673.app120885.broadcast.STATE_CHANGED".equals(intentAction)) {
         String state = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.STATE");
         int playerType = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.PLAYER_TYPE", 0);
         // The state extra must hold the exact name of a PlayerState constant, or valueOf throws
         // instead of updating the UI.
         switch (PlayerState.valueOf(state)) {
            case Preparing:
               if (this.radio.audioService != null) {
                  // The title view is looked up again here because onStop and playTrack both set
                  // trackTitleView to null.
                  this.radio.trackTitleView = (TextView)this.radio.findViewById(R.id.track_title);
                  if (this.radio.trackTitleView != null) {
                     this.radio.trackTitleView.setText(this.radio.audioService.getNowPlayingText());
                  }
               }

               this.radio.updatePlayPauseButtons(true);
               this.radio.showCurrentTime();

               // Set initial values until we return.
               if (this.radio.seekBar != null) {
                  // The reset happens only while the activity still holds a seek bar; onStop sets
                  // it to null and updatePlaybackUi finds it again.
                  this.radio.seekBar.setProgress(0);
                  this.radio.setCurrentTimeText("0:00");
               }
               break;

            case Playing:
               this.radio.updatePlaybackUi();
               this.radio.updatePlayPauseButtons(true);
               this.radio.showCurrentTime();
               break;

            case Paused:
               this.radio.updatePlayPauseButtons(false);
               // Only Paused starts blinking the current time; Preparing, Playing and Stopped call
               // showCurrentTime to stop the blink and make the text visible.
               this.radio.startDelayedHide();
               break;

            case Stopped:
               this.radio.resetSeekBar();
               this.radio.updatePlayPauseButtons(false);
               this.radio.showCurrentTime();
               break;
         }

         // Tell view to redraw itself.
         BaseAdapter adapter = (BaseAdapter)this.radio.getListAdapter();
         if (adapter != null) {
            // The adapter is redrawn after every state change, including an unlisted state, so the
            // rows reflect the new player state.
            adapter.notifyDataSetChanged();
         }
      } else if ("com.mivorio.dev121673.app120885.broadcast.POSITION_CHANGED".equals(intentAction)) {
         // While the seek bar is cleared, position broadcasts are dropped; updatePlaybackUi later
         // sets the max from getDuration, so positions share that unit.
         if (this.radio.seekBar != null) {
            int position = intent.getIntExtra("com.mivorio.dev121673.app120885.extra.SEEK_POSITION", 0);

            this.radio.seekBar.setProgress(position);
            this.radio.setCurrentTimeText(TimeFormatter.format(position));
         }
      } else if ("com.mivorio.dev121673.app120885.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(intentAction)) {
         // The title update is also gated on the seek bar, so it is skipped between onStop and the
         // next updatePlaybackUi.
         if (this.radio.seekBar != null) {
            // Get the text (track title) that we're now playing, providing a default.
            String nowPlayingText = intent.getStringExtra("com.mivorio.dev121673.app120885.extra.NOW_PLAYING_TEXT");
            // A missing or empty extra falls back to the service's own text, or to the no-track
            // string when no service is bound.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
               if (this.radio.audioService != null) {
                  nowPlayingText = this.radio.audioService.getNowPlayingText();
               }
               else {
                  nowPlayingText = this.radio.getString(R.string.no_track);
               }
            }

            this.radio.trackTitleView = (TextView)this.radio.findViewById(R.id.track_title);
            if (this.radio.trackTitleView != null) {
               this.radio.trackTitleView.setText(nowPlayingText);
            }
         }
      } else if ("com.mivorio.dev121673.app120885.broadcast.ERROR".equals(intentAction)) {
         // Show the audio service's text for the error.
         if (this.radio.audioService != null) {
            this.radio.trackTitleView = (TextView)this.radio.findViewById(R.id.track_title);
            if (this.radio.trackTitleView != null) {
               this.radio.trackTitleView.setText(this.radio.audioService.getNowPlayingText());
            }
         }
      }
   }
}
