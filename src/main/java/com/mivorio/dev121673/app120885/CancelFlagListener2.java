/*
 * Clears Radio729's showingTrackInfo flag when the dialog it is set on is cancelled, for example
 * with the back key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFlagListener2 implements DialogInterface.OnCancelListener {
    private final Radio729 radio;

    CancelFlagListener2(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
