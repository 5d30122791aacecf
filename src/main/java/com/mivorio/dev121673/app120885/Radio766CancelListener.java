/*
 * When its dialog is cancelled, cancels the playlist loader and expander and then finishes the
 * activity, so backing out of the dialog leaves the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio766CancelListener implements android.content.DialogInterface.OnCancelListener {
    final Radio766 radio;

    Radio766CancelListener(Radio766 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
