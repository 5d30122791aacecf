/*
 * When a dialog is cancelled, cancels the Radio733 info load task (interrupting it if running),
 * resets the track info and removes dialog 3. Does nothing while no task is set.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener4 implements DialogInterface.OnCancelListener {
    final Radio733 radio;

    CancelTaskOnCancelListener4(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.infoLoadTask != null) {
            radio.infoLoadTask.cancel(true);
            Radio733.updateInfoLoadingState(radio);
            Radio733.resetTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
