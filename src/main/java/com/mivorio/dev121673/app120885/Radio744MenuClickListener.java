/*
 * Handles a menu item click by saving the playback position first, then showing the popup menu,
 * and reports the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio744MenuClickListener
	implements MenuItem.OnMenuItemClickListener
{
	Radio744MenuClickListener(Radio744 radio) {
		this.radio = radio;
	}
	final Radio744 radio;

	public final boolean onMenuItemClick(MenuItem item)
	{
		radio.savePlaybackPosition();
		radio.showPopupMenu();
		
		// Return true to consume the click event.
		return true;
	}
}
