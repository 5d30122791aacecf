/*
 * Clears the Radio735 activity's showingTrackInfo flag when the attached dialog is cancelled, for
 * example with the back key.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener5 implements
		DialogInterface.OnCancelListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio735 instance
	 */
	ResetFlagOnCancelListener5(Radio735 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}

	private final Radio735 activity;
}
