/*
 * Menu handler that clears the Radio773 playlist and then refreshes the list view; returning true
 * marks the click as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class ClearMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	final Radio773 radio;

	ClearMenuItemClickListener(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		radio.clearPlaylist();
		radio.refreshPlaylistView();

		return true;
	}
}
