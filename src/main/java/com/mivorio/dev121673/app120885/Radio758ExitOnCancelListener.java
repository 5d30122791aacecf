package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

/**
 * Cancelling this dialog closes the whole screen.
 */
final class Radio758ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio758 radio;

    Radio758ExitOnCancelListener(Radio758 radio) {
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
