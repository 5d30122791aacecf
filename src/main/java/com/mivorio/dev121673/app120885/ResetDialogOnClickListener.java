/*
 * A click on any dialog button clears the activity's showingTrackInfo flag, whichever button it
 * was.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetDialogOnClickListener implements DialogInterface.OnClickListener {
	ResetDialogOnClickListener(Radio671 activity) { this.activity = activity; }
	final Radio671 activity;

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
