/*
 * Any button click on the dialog, whatever the which index, clears Radio744's showingTrackInfo
 * flag and does nothing else.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClickResetListener
        implements android.content.DialogInterface.OnClickListener {

    ClickResetListener(Radio744 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

    final Radio744 activity;
}
