/*
 * Clears the Radio733 showingTrackInfo flag when a dialog is cancelled, for example by the back
 * key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener4 implements DialogInterface.OnCancelListener {
    final Radio733 radio;

    ResetFlagOnCancelListener4(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
