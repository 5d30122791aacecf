/*
 * A menu click saves the playback position, refreshes the menu, and returns true so the click
 * counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio778MenuItemListener implements MenuItem.OnMenuItemClickListener {

    final Radio778 activity;

    Radio778MenuItemListener(Radio778 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.savePlaybackPosition();
        Radio778.refreshMenu(activity);
        return true;
    }

}
