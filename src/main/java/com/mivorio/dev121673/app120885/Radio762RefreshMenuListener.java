/*
 * Saves the playback position before refreshing the menu state, and returns true so the menu click
 * counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio762RefreshMenuListener implements MenuItem.OnMenuItemClickListener {
    Radio762RefreshMenuListener(Radio762 activity) {
        this.owner = activity;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        this.owner.savePlaybackPosition();
        Radio762.refreshMenuState(this.owner);
        return true;
    }

    final Radio762 owner;
}
