/*
 * Clears Radio756's showingTrackInfo flag when the dialog is cancelled rather than closed with a
 * button.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagListener3 implements DialogInterface.OnCancelListener {
    final Radio756 radio; 

    DismissFlagListener3(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onCancel(android.content.DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
