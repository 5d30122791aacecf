package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class AltMenuClickListener implements MenuItem.OnMenuItemClickListener {
	AltMenuClickListener(Radio729 activity) { this.activity = activity; }
	final Radio729 activity;

	/**
	 * Saves the position before reloadPlaylist runs. Returning true consumes the click.
	 */
	public final boolean onMenuItemClick(MenuItem item) {
		activity.savePlaylistPosition();
		Radio729.reloadPlaylist(activity);
		return true;
	}
}
