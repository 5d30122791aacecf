/*
 * Clears showingTrackInfo when any button of the dialog is clicked, whatever the button, in the
 * same way the cancel listener does.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio775ResetOnClickListener implements DialogInterface.OnClickListener {
    final Radio775 radio;

    Radio775ResetOnClickListener(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
