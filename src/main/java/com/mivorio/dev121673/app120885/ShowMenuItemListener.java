package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * Saves the playback position before running the menu action.
 */
final class ShowMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final Radio740 activity;
	ShowMenuItemListener(final Radio740 activity) {
		this.activity = activity;
	}
	public boolean onMenuItemClick(MenuItem item) {
		activity.savePlaybackPosition();
		activity.startPlaylistExpander();
		// Returning true marks the click as handled.
		return true;
	}
}
