/*
 * Clears the activity's showingTrackInfo flag on a dialog button click, ignoring which button was
 * pressed, so the dialog no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagOnClickListenerAlt implements DialogInterface.OnClickListener {

    private final Radio742 radio;

    DismissFlagOnClickListenerAlt(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
