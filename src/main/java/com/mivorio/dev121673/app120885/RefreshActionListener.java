package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshActionListener implements MenuItem.OnMenuItemClickListener
{
	RefreshActionListener(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item)
	{
		// Saves the playback position before expanding the playlist again; returning true consumes
		// the click.
		this.radio.savePlaybackPosition();
		this.radio.startPlaylistExpander();
		return true;
	}
	
	private final Radio780 radio;
}
