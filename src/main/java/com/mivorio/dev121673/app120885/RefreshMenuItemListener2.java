/*
 * Handles the menu click by saving the playback position before refreshing, and returns true to
 * mark the click consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshMenuItemListener2 implements MenuItem.OnMenuItemClickListener {

    private final Radio742 radio;

    RefreshMenuItemListener2(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        radio.savePlaybackPosition();
        radio.refreshAfterSave();
        return true;
    }
}
