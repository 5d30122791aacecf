/*
 * Clears the activity's showingTrackInfo flag when the attached dialog is cancelled, so track info
 * no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio777ClearBusyOnCancelListener implements DialogInterface.OnCancelListener {

    final Radio777 activity;

    Radio777ClearBusyOnCancelListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

}
