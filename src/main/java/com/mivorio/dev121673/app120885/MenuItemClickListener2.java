/*
 * On a menu click, saves the Radio766 list position before expanding the playlist, and returns
 * true to mark the click handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class MenuItemClickListener2 implements MenuItem.OnMenuItemClickListener {
    final Radio766 radio;

    MenuItemClickListener2(Radio766 radio766) {
        radio = radio766;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
