/*
 * When its dialog is cancelled, cancels the playlist loader and the playlist expander and only
 * then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final Radio759 radio;

    FinishOnCancelListener(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        /* Cancel any playlist loader */
        this.radio.cancelPlaylistLoader();
        this.radio.cancelPlaylistExpander();
        /* Close the activity */
        this.radio.finish();
    }
}
