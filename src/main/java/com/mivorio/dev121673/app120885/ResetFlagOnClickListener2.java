/*
 * Clears the Radio768 showingTrackInfo flag when any button of its dialog is clicked, whichever
 * button it is.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnClickListener2 implements DialogInterface.OnClickListener {
    private final Radio768 radio;

    ResetFlagOnClickListener2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
