/*
 * Menu handler that saves the playback position first, then expands the Radio772 playlist; it
 * returns true to consume the click.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioMenuItemListener2
  implements MenuItem.OnMenuItemClickListener
{
  final Radio772 radio;

  RadioMenuItemListener2(Radio772 r)
  {
    this.radio = r;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    this.radio.savePlaybackPosition();

    this.radio.expandPlaylist();
    return true;
  }
}
