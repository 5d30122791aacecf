package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

/**
 * Calls savePosition before startPlaylistExpander, and returns true so the click counts as handled.
 */
final class MenuActionListener
        implements android.view.MenuItem.OnMenuItemClickListener {

    MenuActionListener(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.savePosition();
        activity.startPlaylistExpander();
        return true;
    }

    final Radio745 activity;
}
