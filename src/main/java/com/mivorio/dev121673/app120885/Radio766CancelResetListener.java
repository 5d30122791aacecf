/*
 * Clears showingTrackInfo when its dialog is cancelled, so the activity stops treating the track
 * info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio766CancelResetListener implements android.content.DialogInterface.OnCancelListener {
    final Radio766 radio;

    Radio766CancelResetListener(Radio766 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
