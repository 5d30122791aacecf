/*
 * Saves the list position before expanding the playlist, and returns true to mark the click as
 * handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio739MenuListener
implements MenuItem.OnMenuItemClickListener
{
	final Radio739 radio;

	Radio739MenuListener(Radio739 radio)
	{
		this.radio = radio;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		this.radio.saveListPosition();
		this.radio.expandPlaylist();
		return true;
	}
}
