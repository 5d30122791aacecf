/*
 * Menu click handler that saves the playback state and then starts playback. It returns true so
 * the click counts as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio767MenuItemClickListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    final Radio767 radio;

    Radio767MenuItemClickListener(Radio767 radio)
    {
        this.radio = radio;
    }

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        radio.savePlaybackState();
        radio.startPlayback();
        return true;
    }
}
