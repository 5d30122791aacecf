/*
 * Clears Radio759's showingTrackInfo flag when any dialog button is clicked, whichever button it
 * is.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
    final Radio759 radio;

    ResetFlagOnClickListener(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.radio.showingTrackInfo = false;
    }
}
