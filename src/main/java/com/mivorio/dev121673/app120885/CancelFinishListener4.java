/*
 * Cancelling the dialog stops Radio744's playlist loader and then its expander, then finishes the
 * activity so the screen closes with the dialog.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFinishListener4
        implements android.content.DialogInterface.OnCancelListener {

    CancelFinishListener4(Radio744 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelPlaylistLoader();
        activity.cancelPlaylistExpander();
        activity.finish();
    }

    final Radio744 activity;
}
