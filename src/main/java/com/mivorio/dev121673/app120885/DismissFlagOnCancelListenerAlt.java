/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the track-info
 * dialog no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagOnCancelListenerAlt implements DialogInterface.OnCancelListener {

    private final Radio742 radio;

    DismissFlagOnCancelListenerAlt(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
