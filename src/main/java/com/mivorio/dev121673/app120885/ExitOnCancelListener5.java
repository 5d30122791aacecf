package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Implement the Android DialogInterface.OnCancelListener interface. */
final class ExitOnCancelListener5 implements DialogInterface.OnCancelListener {
    /** The activity to finish */
    final Radio749 radio;
    
    /** Create a cancel listener for the given activity. */
    ExitOnCancelListener5(Radio749 radio) {
        this.radio = radio;
     }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Both playlist jobs are cancelled before the activity finishes.
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
