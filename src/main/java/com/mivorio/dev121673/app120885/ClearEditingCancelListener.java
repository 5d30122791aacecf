/*
 * On dialog cancel, resets Radio740's showingTrackInfo, the flag the info runnable and callbacks
 * set before showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearEditingCancelListener implements DialogInterface.OnCancelListener {
	final Radio740 activity;
	ClearEditingCancelListener(final Radio740 activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
