/*
 * Menu handler that saves the playlist position first, then resets the Radio771 playlist; it
 * returns true to consume the click.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioMenuItemListener
  implements MenuItem.OnMenuItemClickListener
{
  final Radio771 radio;

  RadioMenuItemListener(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    this.radio.savePlaylistPosition();

    Radio771.resetPlaylist(this.radio);
    return true;
  }
}
