/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, so the info is no longer
 * marked as showing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio770CancelFlagListener implements DialogInterface.OnCancelListener {

    private final Radio770 radio;

    Radio770CancelFlagListener(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
