/*
 * On menu item click, saves the playback position, then resets the playlist, and returns true so
 * the click counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio735MenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
	final Radio735 radio;

	Radio735MenuItemClickListener( final Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final boolean onMenuItemClick( final MenuItem item )
	{
		this.radio.savePosition();
		this.radio.resetPlaylist();
		return true;
	}
}
