/*
 * Clears the screen's showingTrackInfo flag when the dialog it is attached to is cancelled rather
 * than closed by a button.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio758ClearBusyOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio758 radio;

    Radio758ClearBusyOnCancelListener(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }
}
