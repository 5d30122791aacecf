/*
 * Clears showingTrackInfo when the track-info dialog is cancelled, matching what the click
 * listener does for button presses.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio760DismissListener implements DialogInterface.OnCancelListener {
    Radio760DismissListener(Radio760 activity) {
        this.owner = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        this.owner.showingTrackInfo = false;
    }

    final Radio760 owner;
}
