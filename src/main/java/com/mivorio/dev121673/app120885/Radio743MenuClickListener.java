/*
 * Handles a menu item click by saving the list position first, then showing the popup menu, and
 * reports the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio743MenuClickListener
	implements MenuItem.OnMenuItemClickListener
{
	Radio743MenuClickListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;

	public final boolean onMenuItemClick(MenuItem item)
	{
		radio.saveListPosition();
		radio.showPopupMenu();
		
		// Return true to consume the click event.
		return true;
	}
}
