/*
 * On menu selection, saves the position and then starts the playlist expander; returning true
 * marks the click as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio737MenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio737 instance
	 */
	Radio737MenuItemClickListener(Radio737 activity) {
		this.activity = activity;
	}

	public final boolean onMenuItemClick(MenuItem m) {
		activity.savePosition();
		activity.startPlaylistExpander();

		return true;
	}

	private final Radio737 activity;
}
