/*
 * Menu handler that saves the playlist position, then refreshes the playlist view, returning true
 * to consume the click.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class PlaylistRefreshMenuListener implements MenuItem.OnMenuItemClickListener
{
	PlaylistRefreshMenuListener(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	public final boolean onMenuItemClick(MenuItem item)
	{
		radio.savePlaylistPosition();
		Radio748.refreshPlaylistView(radio);
		return true;
	}
}
