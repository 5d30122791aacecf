/*
 * When a dialog is cancelled, cancels the Radio734 track info loader (interrupting it if running),
 * resets the track info and removes dialog 3. Does nothing while no loader is set.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener22 implements DialogInterface.OnCancelListener {
    final Radio734 radio;

    CancelTaskOnCancelListener22(Radio734 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (radio.trackInfoLoader != null) {
            radio.trackInfoLoader.cancel(true);
            radio.prepareTrackInfo();
            radio.resetTrackInfo();
            radio.removeDialog(3);
        }
    }
}
