/*
 * Treats cancelling the attached dialog as leaving the screen: it stops the playlist loader and
 * the expander, then finishes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaybackShutdownOnCancelListener implements
		DialogInterface.OnCancelListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	PlaybackShutdownOnCancelListener(Radio736 activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.stopPlaylistLoader();
		activity.stopPlaylistExpander();
		activity.finish();
	}

	private final Radio736 activity;
}
