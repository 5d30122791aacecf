/*
 * Clears Radio756's showingTrackInfo flag when any button of the dialog is clicked, whatever its
 * which value.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {
    final Radio756 radio;
    
    ClickDismissListener( Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
