/*
 * Clears showingTrackInfo when any button of a dialog is clicked; the which argument is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio769ClickFlagListener implements DialogInterface.OnClickListener {

    private final Radio769 radio;

    Radio769ClickFlagListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
