/*
 * Cancelling this dialog stops the playlist load and expansion, then finishes the activity, so
 * backing out of loading closes the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class StopOnCancelListener implements DialogInterface.OnCancelListener {

    private final Radio741 radio;

    StopOnCancelListener(Radio741 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}
