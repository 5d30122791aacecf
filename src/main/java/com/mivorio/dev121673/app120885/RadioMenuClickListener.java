/*
 * Menu handler that saves the Radio768 playlist position, then refreshes the playlist view, and
 * reports the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioMenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final Radio768 radio;

    RadioMenuClickListener(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        radio.savePlaylistPosition();
        Radio768.refreshPlaylistView(radio);
        return true;
    }
}
