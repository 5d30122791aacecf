/*
 * Cancelling the progress dialog stops the running track-info task, clears the Radio769 info
 * dialog state and track info, and removes dialog 3. Without a task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio769ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final Radio769 radio;

    Radio769ProgressCancelListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.infoTask != null) {
            radio.infoTask.cancel(true);
            Radio769.clearInfoDialog(radio);
            Radio769.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
