/*
 * Cancelling the dialog stops the running track-info task of a Radio766 screen, resets its dialog
 * state and removes dialog 3. With no task, nothing happens.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
    final Radio766 radio;

    CancelTaskListener2(Radio766 radio766) {
        radio = radio766;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if(radio.infoTask != null) {
            // cancel(true) allows the task's thread to be interrupted.
            radio.infoTask.cancel(true);
            radio.resetTrackInfoDialog();
            radio.clearInfoTask();
            radio.removeDialog(3);
        }
    }
}
