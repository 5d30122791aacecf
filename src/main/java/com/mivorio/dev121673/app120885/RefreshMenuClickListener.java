package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshMenuClickListener implements MenuItem.OnMenuItemClickListener {
	RefreshMenuClickListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	/**
	 * The playlist position is saved before reloadPlaylist runs. Returning true consumes the click.
	 */
	public final boolean onMenuItemClick(MenuItem item) {
		activity.savePlaylistPosition();
		Radio728.reloadPlaylist(activity);
		return true;
	}
}
