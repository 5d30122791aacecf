package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Clear the showingTrackInfo flag */
final class Radio748ClearFlagClickListener implements DialogInterface.OnClickListener {
    /** The Radio748 activity */
    final Radio748 radio;
 
    /** Create a Radio748ClearFlagClickListener for the given activity */
    Radio748ClearFlagClickListener(Radio748 radio) {
        this.radio = radio;
    }
 
    /**
     * Any button on the dialog clears the flag; the button index in which is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
