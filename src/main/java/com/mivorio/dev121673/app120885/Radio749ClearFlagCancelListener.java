package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Clear the showingTrackInfo flag */
final class Radio749ClearFlagCancelListener implements DialogInterface.OnCancelListener {
    /** The Radio749 activity */
    final Radio749 radio;
 
    /** Create a Radio749ClearFlagCancelListener for the given activity */
    Radio749ClearFlagCancelListener(Radio749 radio) {
        this.radio = radio;
    }
 
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Clears the flag that the track info callbacks set before they show dialog 2.
        radio.showingTrackInfo = false;
    }
}
