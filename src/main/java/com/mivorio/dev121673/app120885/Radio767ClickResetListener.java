/*
 * Clears showingTrackInfo when any button of its dialog is clicked; which button is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio767ClickResetListener implements android.content.DialogInterface.OnClickListener {
    final Radio767 radio;

    Radio767ClickResetListener(Radio767 radio) {
        this.radio = radio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
