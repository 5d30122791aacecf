package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class MenuItemClickListenerAlt implements MenuItem.OnMenuItemClickListener
{
	MenuItemClickListenerAlt(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item)
	{
		// Saves the list position before expanding the playlist again; returning true consumes the
		// click.
		this.radio.saveListPosition();
		this.radio.expandPlaylist();
		return true;
	}
	
	private final Radio781 radio;
}
