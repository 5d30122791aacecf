/*
 * Cancelling the dialog clears the Radio765 showingTrackInfo flag, as ClearFlagClickListener does
 * on a button click.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener {
    final Radio765 radio;

    DismissFlagListener(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        radio.showingTrackInfo = false;
    }
}
