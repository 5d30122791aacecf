/*
 * Cancelling the attached dialog cancels the loader and the expander, then finishes the Radio735
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ShutdownOnCancelListener implements
		DialogInterface.OnCancelListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio735 instance to manage
	 */
	ShutdownOnCancelListener(Radio735 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.cancelLoader();
		activity.cancelExpander();
		activity.finish();
	}

	private final Radio735 activity;
}
