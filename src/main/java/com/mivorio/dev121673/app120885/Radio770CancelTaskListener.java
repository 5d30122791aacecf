/*
 * On dialog cancel, calls cancel(true) on the running track info task, clears the info dialog and
 * fields, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio770CancelTaskListener implements DialogInterface.OnCancelListener {

    private final Radio770 radio;

    Radio770CancelTaskListener(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio770.clearInfoDialog(radio);
            Radio770.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
