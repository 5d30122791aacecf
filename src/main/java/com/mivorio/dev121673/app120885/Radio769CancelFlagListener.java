/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, so the info is no longer
 * marked as showing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio769CancelFlagListener implements DialogInterface.OnCancelListener {

    private final Radio769 radio;

    Radio769CancelFlagListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
