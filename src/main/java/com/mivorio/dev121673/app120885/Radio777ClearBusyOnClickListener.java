/*
 * Clears showingTrackInfo when any button of the attached dialog is clicked; which button was
 * pressed is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio777ClearBusyOnClickListener implements DialogInterface.OnClickListener {

    final Radio777 activity;

    Radio777ClearBusyOnClickListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

}
