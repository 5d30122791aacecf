package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Cancelling this dialog closes the whole screen.
 */
final class Radio757ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio757 radio;

    Radio757ExitOnCancelListener(Radio757 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // Both playlist tasks are cancelled before finish(), so cancelling this dialog closes the
        // screen.
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
