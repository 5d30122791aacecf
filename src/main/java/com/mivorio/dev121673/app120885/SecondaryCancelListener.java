/*
 * When the dialog is cancelled, cancels Radio760's running track-info task with interruption,
 * cancels the load, clears the track-info state and removes dialog 3; with no task it does
 * nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class SecondaryCancelListener implements DialogInterface.OnCancelListener {
    final Radio760 radio;

    SecondaryCancelListener(final Radio760 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.radio.trackInfoTask != null) {
            this.radio.trackInfoTask.cancel(true);
            Radio760.cancelTrackInfoLoad(this.radio);
            Radio760.clearTrackInfoState(this.radio);
            this.radio.removeDialog(3);
        }
    }
}
