/*
 * When the dialog is cancelled, calls cancelPlaylistLoader and cancelPlaylistExpander on Radio756
 * and then finishes the activity, so backing out of the dialog also closes the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFinishListener5 implements DialogInterface.OnCancelListener {
    final Radio756 radio;
    
    CancelFinishListener5( Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void onCancel(DialogInterface dialog) {
        radio.cancelPlaylistLoader();
        radio.cancelPlaylistExpander();
        radio.finish();
    }
    
}
