/*
 * Cancelling the dialog clears the activity's showingTrackInfo flag, marking the track-info dialog
 * as not shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetDialogOnCancelListener implements DialogInterface.OnCancelListener {
	ResetDialogOnCancelListener(Radio671 activity) { this.activity = activity; }
	final Radio671 activity;

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
