/*
 * On dialog cancel, cancels Radio740's playlist loader and playlist expander, then finishes the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener7 implements DialogInterface.OnCancelListener {
	final Radio740 activity;
	FinishOnCancelListener7(final Radio740 activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		// Both cancels run before finish, so neither is left to finish after the activity has been
		// told to close.
		activity.cancelPlaylistLoader();
		activity.cancelPlaylistExpander();
		activity.finish();
	}
}
