package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/** Implement the Android DialogInterface.OnCancelListener interface. */
final class Radio750CancelListener implements DialogInterface.OnCancelListener {
    /** The activity that owns this listener */
    final Radio750 radio;

    /** Create a cancel listener for the given radio */
    Radio750CancelListener(Radio750 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Acts only while a track info task is pending. cancel(true) may interrupt its thread,
        // then the scroll offset, the task reference and dialog 3 are reset.
        if (radio.streamInfoTask != null) {
            radio.streamInfoTask.cancel(true);
            Radio750.prepareInfoDialog(radio);
            Radio750.clearTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
