/*
 * When Radio731's dialog is cancelled while a track info task exists, cancels that task with
 * interruption allowed, resets the dialog and track fields, and removes dialog 3; with no task it
 * does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    private final Radio731 radio;

    TrackInfoCancelListener(Radio731 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.prepareTrackInfoDialog();
            radio.clearTrackInfo();
            radio.removeDialog(3);
        }
    }
}
