package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Cancelling this dialog closes the whole screen.
 */
final class Radio757ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio757 radio;

    Radio757ExitOnCancelListener(Radio757 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // Both services are unbound before finish(), so no connection outlives the activity.
        radio.unbindAudioService();
        radio.unbindCacheService();
        radio.finish();
    }
}
