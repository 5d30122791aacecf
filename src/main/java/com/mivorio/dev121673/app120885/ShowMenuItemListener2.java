package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * Saves the position before running the menu action.
 */
final class ShowMenuItemListener2 implements MenuItem.OnMenuItemClickListener {
	final Radio741 activity;
	ShowMenuItemListener2(final Radio741 activity) {
		this.activity = activity;
	}
	public boolean onMenuItemClick(MenuItem item) {
		activity.savePosition();
		activity.expandPlaylist();
		// Returning true marks the click as handled.
		return true;
	}
}
