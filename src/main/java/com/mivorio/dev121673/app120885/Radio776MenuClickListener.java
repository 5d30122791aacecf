/*
 * Saves the playback position before expanding the playlist, and returns true so that the menu
 * click counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio776MenuClickListener implements MenuItem.OnMenuItemClickListener {
    final Radio776 radio;

    Radio776MenuClickListener(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
