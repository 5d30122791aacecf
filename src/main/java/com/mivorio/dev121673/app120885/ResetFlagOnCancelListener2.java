/*
 * Clears the Radio768 showingTrackInfo flag when its dialog is cancelled, undoing the true value
 * set before dialog 2 is shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener2 implements DialogInterface.OnCancelListener {
    private final Radio768 radio;

    ResetFlagOnCancelListener2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
