/*
 * Clears the screen's showingTrackInfo flag when any button of the dialog it is attached to is
 * clicked.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio758ClearBusyOnClickListener implements DialogInterface.OnClickListener {
    final Radio758 radio;

    Radio758ClearBusyOnClickListener(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }
}
