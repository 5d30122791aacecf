/*
 * Saves the playback position before reloading the playlist, and returns true so the menu click
 * counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio759MenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Radio759 radio;

    Radio759MenuItemListener(Radio759 radio759) {
        radio = radio759;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        radio.savePlaybackPosition();
        Radio759.reloadPlaylist(radio);
        return true;
    }
}
