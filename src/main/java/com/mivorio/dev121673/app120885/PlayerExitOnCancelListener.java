/*
 * Cancelling the dialog cancels the playlist loader and expander, then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlayerExitOnCancelListener implements DialogInterface.OnCancelListener {
	PlayerExitOnCancelListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onCancel(DialogInterface dialog) {
		activity.cancelPlaylistLoader();
		activity.cancelPlaylistExpander();
		// Finish is called only after both cancels.
		activity.finish();
	}
}
