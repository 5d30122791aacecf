/*
 * When the dialog is cancelled, stops the playlist load and expand work, then finishes the
 * Radio765 screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    final Radio765 radio;

    CancelFinishListener(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}
