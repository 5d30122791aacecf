/*
 * Clears the Radio732 showingTrackInfo flag when a dialog button is clicked, whichever button it
 * was.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagClickListener implements DialogInterface.OnClickListener {
    final Radio732 radio;

    ResetFlagClickListener(Radio732 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        radio.showingTrackInfo = false;
    }
}
