/*
 * Any button click on the dialog clears the activity's showingTrackInfo flag, whichever button was
 * pressed.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlayerResetOnClickListener implements DialogInterface.OnClickListener {
	PlayerResetOnClickListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
