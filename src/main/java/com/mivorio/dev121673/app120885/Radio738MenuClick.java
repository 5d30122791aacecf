/*
 * Menu handler that saves the playback position before expanding the playlist, and returns true to
 * consume the click.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio738MenuClick implements MenuItem.OnMenuItemClickListener
{
	Radio738MenuClick(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final boolean onMenuItemClick(MenuItem menuItem)
	{
		radio.savePlaybackPosition();
		radio.expandPlaylist();
		return true;
	}
	
	private final Radio738 radio;
}
