/*
 * Cancelling the dialog clears the activity's showingTrackInfo flag, marking the track-info dialog
 * as no longer shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlayerResetOnCancelListener implements DialogInterface.OnCancelListener {
	PlayerResetOnCancelListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
