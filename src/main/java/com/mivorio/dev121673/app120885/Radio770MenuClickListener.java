/*
 * Handles a menu item by saving the current position, then reloading the playlist; returning true
 * marks the click as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio770MenuClickListener implements MenuItem.OnMenuItemClickListener {

    private final Radio770 radio;

    Radio770MenuClickListener(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        radio.savePosition();
        Radio770.reloadPlaylist(radio);
        return true;
    }
}
