/*
 * Menu handler that saves the Radio769 playback position before starting the playlist expander,
 * and reports the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio769MenuClickListener implements MenuItem.OnMenuItemClickListener {
    private final Radio769 radio;

    Radio769MenuClickListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        radio.savePlaybackPosition();
        radio.startPlaylistExpander();
        return true;
    }
}
