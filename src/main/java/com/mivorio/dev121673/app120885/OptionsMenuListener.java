/*
 * Any click on this menu item saves the current position, starts the playlist expander and reports
 * the click as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class OptionsMenuListener implements MenuItem.OnMenuItemClickListener {
  final Radio671 radio;

  OptionsMenuListener(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    this.radio.savePosition();
    this.radio.startPlaylistExpander();
    return true;
  }
}
