/*
 * Clears showingTrackInfo when a dialog button is clicked; the button index is ignored, so any
 * button clears it.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DismissFlagListener2 implements DialogInterface.OnClickListener {
    private final Radio729 radio;

    DismissFlagListener2(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        radio.showingTrackInfo = false;
    }
}
