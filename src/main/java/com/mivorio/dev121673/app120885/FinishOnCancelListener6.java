/*
 * Closes the Radio733 activity when a dialog is cancelled, first cancelling the playlist load and
 * the playlist expand.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener6 implements DialogInterface.OnCancelListener {
    final Radio733 radio;

    FinishOnCancelListener6(Radio733 aRadio) {
        radio = aRadio;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog) {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}
