/*
 * Closes the Radio768 screen when its dialog is cancelled. The playlist loader and expander are
 * stopped first, so neither keeps running after finish.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener2 implements DialogInterface.OnCancelListener {
    private final Radio768 radio;

    FinishOnCancelListener2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
