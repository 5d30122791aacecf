package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * Saves the position first, then reloads the playlist; true marks the click as handled.
 */
final class RefreshMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	final Radio764 radio;

	RefreshMenuItemClickListener(final Radio764 radio) {
		this.radio = radio;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		// store current position and reload playlist for current list
		radio.savePosition();
		radio.expandPlaylist();
		return true;
	}
}
