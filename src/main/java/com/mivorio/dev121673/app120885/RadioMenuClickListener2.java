/*
 * Menu handler on Radio733 that saves the position before expanding the playlist, and returns true
 * to mark the click handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioMenuClickListener2 implements MenuItem.OnMenuItemClickListener {
    final Radio733 radio;

    RadioMenuClickListener2(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        radio.savePosition();
        radio.expandPlaylist();
        return true;
    }
}
