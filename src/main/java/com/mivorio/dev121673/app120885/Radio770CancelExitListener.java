/*
 * When a dialog is cancelled, stops the playlist loader and expander tasks first and then finishes
 * the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio770CancelExitListener implements DialogInterface.OnCancelListener {

    private final Radio770 radio;

    Radio770CancelExitListener(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
