/*
 * On cancel, stops the track info loader, refreshes and resets the track info and removes dialog
 * 3. With no loader nothing happens at all, and dialog 3 is not removed.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio758CancelTaskListener implements DialogInterface.OnCancelListener {
    final Radio758 radio;

    Radio758CancelTaskListener(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        if(radio.trackInfoLoader != null)
        {
            radio.trackInfoLoader.cancel(true);
            Radio758.refreshTrackInfoView(radio);
            Radio758.resetTrackInfo(radio);
            radio.removeDialog(3);
        }
    }
}
