/*
 * Clears showingTrackInfo on the Radio735 activity when any dialog button is clicked; which is
 * ignored, so every button acts the same.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnClickListener5 implements
		DialogInterface.OnClickListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio735 instance
	 */
	ResetFlagOnClickListener5(Radio735 activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}

	private final Radio735 activity;
}
