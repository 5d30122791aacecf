package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshMenuItemListener implements MenuItem.OnMenuItemClickListener
{
    final Radio732 radio;
    
    RefreshMenuItemListener(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final boolean onMenuItemClick(final MenuItem item)
    {
        // The position is saved before expandPlaylist runs. Returning true consumes the click.
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
