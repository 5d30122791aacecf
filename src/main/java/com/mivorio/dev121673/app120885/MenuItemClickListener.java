/*
 * Handles a menu item tap on Radio760 by saving the current position before expanding the
 * playlist, and returns true to mark the click as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final Radio760 radio;

    MenuItemClickListener(final Radio760 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        this.radio.savePosition();
        this.radio.expandPlaylist();
        return true;
    }
}
