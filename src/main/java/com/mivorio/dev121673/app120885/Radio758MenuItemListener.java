/*
 * Saves the current position, then expands the playlist, and returns true so the menu click counts
 * as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio758MenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Radio758 radio;

    Radio758MenuItemListener(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
