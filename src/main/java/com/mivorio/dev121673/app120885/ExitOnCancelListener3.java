/*
 * Cancelling the dialog stops the playlist loader and expander and then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnCancelListener3 implements DialogInterface.OnCancelListener {
	ExitOnCancelListener3(Radio671 activity) { this.activity = activity; }
	final Radio671 activity;

	public final void onCancel(DialogInterface dialog) {
		activity.cancelPlaylistLoader();
		activity.cancelPlaylistExpander();
		// Finishing comes after both background jobs have been told to cancel.
		activity.finish();
	}
}
