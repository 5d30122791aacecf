/*
 * On dialog cancel, stops any running track-info task with interruption, clears pending track
 * info, and dismisses the progress dialog and dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener5 implements DialogInterface.OnCancelListener {

    private final Radio742 radio;

    CancelTaskOnCancelListener5(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Does nothing when no track-info task was started.
        if (radio.trackInfoTask != null) {
            radio.trackInfoTask.cancel(true);
            radio.clearTrackInfo();
            radio.dismissProgressDialog();
            radio.removeDialog(3);
        }
    }
}
