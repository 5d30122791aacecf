/*
 * When the dialog is cancelled, this stops the track info loader with cancel(true), then resets
 * the track info, clears the loading state and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio776CancelTaskListener implements DialogInterface.OnCancelListener {
    final Radio776 radio;

    Radio776CancelTaskListener(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // If no loader has been started, cancelling does nothing.
        if(radio.trackInfoLoader != null) {
            radio.trackInfoLoader.cancel(true);
            Radio776.resetTrackInfo(radio);
            Radio776.clearLoadingState(radio);
            radio.removeDialog(3);
        }
    }
}
