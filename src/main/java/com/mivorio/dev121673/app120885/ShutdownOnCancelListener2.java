/*
 * Cancelling this dialog stops both the playlist load and the playlist expansion, then finishes
 * the activity, so backing out of loading closes the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ShutdownOnCancelListener2 implements DialogInterface.OnCancelListener {

    private final Radio742 radio;

    ShutdownOnCancelListener2(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoad();
        radio.cancelPlaylistExpand();
        radio.finish();
    }
}
