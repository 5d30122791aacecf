/*
 * A menu click first saves the playlist state, then starts the playlist expander, and returns true
 * to mark the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio777MenuItemListener implements MenuItem.OnMenuItemClickListener {

    final Radio777 activity;

    Radio777MenuItemListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.savePlaylistState();
        activity.startPlaylistExpander();
        return true;
    }

}
