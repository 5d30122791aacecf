/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the track-info
 * dialog no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagOnCancelListener implements DialogInterface.OnCancelListener {

    private final Radio741 radio;

    DismissFlagOnCancelListener(final Radio741 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
