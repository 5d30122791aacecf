/*
 * A click on any dialog button clears the Radio765 showingTrackInfo flag, whatever the button
 * index.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagClickListener implements DialogInterface.OnClickListener {
    final Radio765 radio;

    ClearFlagClickListener(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        radio.showingTrackInfo = false;
    }
}
