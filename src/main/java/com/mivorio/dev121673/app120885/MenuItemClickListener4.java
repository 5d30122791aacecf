package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class MenuItemClickListener4 implements MenuItem.OnMenuItemClickListener {
    final Radio757 radio;
    
    MenuItemClickListener4( Radio757 radio2) {
        super();
        this.radio = radio2;
        return;
    }

    public final boolean onMenuItemClick( final MenuItem menuitem) {
        // State is saved before expandPlaylist; returning true marks the click as handled.
        radio.savePlayerState();
        radio.expandPlaylist();
        return true;
    }
}
