/*
 * Moves the Radio756 seek bar and elapsed-time text to the playback service's position. It reposts
 * radio.progressRunnable only while the service is playing, so the updates stop by themselves once
 * playback halts.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdater7 implements Runnable {
    final Radio756 radio;
    
    ProgressUpdater7(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void run() {
        if ( radio.seekBar != null && radio.audioService != null ) {
            int position = radio.audioService.getPosition();
            // A position of -1 still reaches the seek bar, but the text is set to 0:00 rather than
            // formatted.
            if ( position != -1 ) {
                radio.seekBar.setProgress( position );
                String text = TimeFormatter.format( position );
                radio.setCurrentTime( text );
            } else {
                radio.seekBar.setProgress( position );
                radio.setCurrentTime( "0:00" );
            }
            if ( radio.audioService.isPlaying() ) {
                // keep refreshing once a second while playing
                radio.seekBar.postDelayed( radio.progressRunnable, 1000 );
            }
        }
    }
}
