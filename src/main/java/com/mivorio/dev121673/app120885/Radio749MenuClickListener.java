package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/** Implement the Android MenuItem.OnMenuItemClickListener interface. */
final class Radio749MenuClickListener implements MenuItem.OnMenuItemClickListener {
    /** The owning radio */
    final Radio749 radio;

    /** Create a menu item click listener for the given activity */
    Radio749MenuClickListener(Radio749 radio) {
        this.radio = radio;
    }

    /**
     * Saves the playback position before the playlist is expanded. Returning true consumes the
     * click.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        radio.savePlaybackPosition();
        radio.expandPlaylist();
        return true;
    }
}
