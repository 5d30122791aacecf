/*
 * When the dialog is cancelled, this stops the playlist load and the playlist expansion, and only
 * then finishes the Radio775 screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio775ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio775 radio;

    Radio775ExitOnCancelListener(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();

    }
}
