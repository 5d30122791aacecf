package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Clear the showingTrackInfo flag */
final class Radio749ClearFlagClickListener implements DialogInterface.OnClickListener {
    /** The Radio749 activity */
    final Radio749 radio;
 
    /** Create a Radio749ClearFlagClickListener for the given activity */
    Radio749ClearFlagClickListener(Radio749 radio) {
        this.radio = radio;
    }
 
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button press clears the flag that the track info callbacks set when they show dialog
        // 2.
        radio.showingTrackInfo = false;
    }
}
