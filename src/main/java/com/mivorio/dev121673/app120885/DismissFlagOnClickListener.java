/*
 * Clears the activity's showingTrackInfo flag on a dialog button click, ignoring which button was
 * pressed, so the dialog no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagOnClickListener implements DialogInterface.OnClickListener {

    private final Radio741 radio;

    DismissFlagOnClickListener(Radio741 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
