/*
 * Clears showingTrackInfo when the dialog is cancelled, so that the flag set before the track info
 * dialog opens does not stay true.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio775ResetOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio775 radio;

    Radio775ResetOnCancelListener(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
