/*
 * Cancelling its dialog stops the playlist load and expand steps and then finishes the activity,
 * so backing out leaves the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio767CancelListener implements android.content.DialogInterface.OnCancelListener {
    final Radio767 radio;

    Radio767CancelListener(Radio767 radio) {
        this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}
