/*
 * Saves the list position, then reloads the playlist, in that order, and returns true so the click
 * counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioMenuItemListener3 implements MenuItem.OnMenuItemClickListener {
    private final Radio731 radio;

    RadioMenuItemListener3(Radio731 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem arg0) {
        radio.saveListPosition();
        radio.reloadPlaylist();
        return true;
    }
}
