/*
 * On menu selection, saves the playback position and then expands the playlist; returning true
 * marks the click as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio736MenuItemClickListener implements
		MenuItem.OnMenuItemClickListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	Radio736MenuItemClickListener(Radio736 activity) {
		this.activity = activity;
	}

	public final boolean onMenuItemClick(MenuItem m) {
		activity.savePlaybackPosition();
		activity.expandPlaylist();

		return true;
	}

	private final Radio736 activity;
}
