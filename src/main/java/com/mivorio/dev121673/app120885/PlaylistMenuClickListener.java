/*
 * Menu handler on Radio734 that saves the playback position before expanding the playlist, and
 * returns true to mark the click handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class PlaylistMenuClickListener implements MenuItem.OnMenuItemClickListener {
    final Radio734 radio;

    PlaylistMenuClickListener(Radio734 aRadio) {
        radio = aRadio;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        radio.savePlaybackPosition();
        radio.expandPlaylist();
        return true;
    }
}
