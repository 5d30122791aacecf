/*
 * Cancelling the progress dialog stops the running track-info task, resets the Radio768 track-info
 * state and fields, and removes dialog 3. With no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final Radio768 radio;

    ProgressCancelListener(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            Radio768.resetTrackInfoState(radio);
            Radio768.clearTrackInfoFields(radio);
            radio.removeDialog(3);
        }
    }
}
