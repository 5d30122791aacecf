package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Implement the Android DialogInterface.OnCancelListener interface. */
final class Radio749CancelListener implements DialogInterface.OnCancelListener {
    /** The activity that owns this listener */
    final Radio749 radio;

    /** Create a cancel listener for the given radio */
    Radio749CancelListener(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Acts only while a track info task is pending. cancel(true) may interrupt its thread,
        // then the scroll offset, the task reference and dialog 3 are reset.
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            Radio749.resetTrackInfoScroll(radio);
            Radio749.clearTrackInfoTask(radio);
            radio.removeDialog(3);
        }
    }
}
