/*
 * Clears the owner's showingTrackInfo flag on any click of the track-info dialog, whichever button
 * the which value names.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio760ClickListener implements DialogInterface.OnClickListener {
    Radio760ClickListener(Radio760 activity) {
        this.owner = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.owner.showingTrackInfo = false;
    }

    final Radio760 owner;
}
