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
            int position = radio.audioService.getCurrentPosition();
            // -1 means the player has no position; the label then falls back to "0:00".
            if ( position != -1 ) {
                radio.seekBar.setProgress( position );
                String text = Radio756.access$1100( position );
                Radio756.access$3600( radio, text );
            } else {
                radio.seekBar.setProgress( position );
                Radio756.access$3600( radio, "0:00" );
            }
            // Reschedules only while playing, so the loop ends with playback and nothing here
            // restarts it.
            if ( radio.audioService.isPlaying() ) {
                // keep refreshing once a second while playing
                radio.seekBar.postDelayed( radio.progressRunnable, 1000 );
            }
        }
    }
}
