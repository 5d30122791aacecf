/*
 * When the dialog is cancelled, stops the playlist loader and the playlist expander, then finishes
 * the Radio760 activity, so cancelling the dialog also closes the screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio760CancelListener implements DialogInterface.OnCancelListener {
    Radio760CancelListener(Radio760 activity) {
        this.owner = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        this.owner.cancelPlaylistLoader();
        this.owner.cancelPlaylistExpander();
        this.owner.finish();
    }

    final Radio760 owner;
}
