/*
 * Clears showingTrackInfo when any button of the attached dialog is clicked; the which argument is
 * ignored, so every button has the same effect.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnClickListener4 implements
		DialogInterface.OnClickListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	ClearFlagOnClickListener4(Radio736 activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}

	private final Radio736 activity;
}
