package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/** Implement the Android MenuItem.OnMenuItemClickListener interface. */
final class Radio750MenuClickListener implements MenuItem.OnMenuItemClickListener {
    /** The owning radio */
    final Radio750 radio;

    /** Create a menu item click listener for the given activity */
    Radio750MenuClickListener(Radio750 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Saves the position before the track info request. Returning true consumes the click.
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
