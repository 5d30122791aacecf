/*
 * When the dialog it is set on is cancelled, asks Radio729 to cancel its playlist loader, then its
 * expander, and then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFinishListener3 implements DialogInterface.OnCancelListener {
    private final Radio729 radio;

    CancelFinishListener3(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
}
