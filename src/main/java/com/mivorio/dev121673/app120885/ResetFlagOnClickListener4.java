/*
 * Clears the Radio733 showingTrackInfo flag when a dialog button is clicked, whichever button was
 * pressed.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnClickListener4 implements DialogInterface.OnClickListener {
    final Radio733 radio;

    ResetFlagOnClickListener4(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
