/*
 * On any dialog button, resets Radio740's showingTrackInfo, the flag set by the info runnable and
 * callbacks before showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearEditingClickListener implements DialogInterface.OnClickListener {
	final Radio740 activity;
	ClearEditingClickListener(final Radio740 activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		 activity.showingTrackInfo = false;
	}
}
