/*
 * Saves Radio747's playlist position and then expands the playlist when the menu item is clicked.
 * It returns true so the click counts as consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioBrowseMenuListener implements MenuItem.OnMenuItemClickListener {

  final Radio747 activity;

  RadioBrowseMenuListener(Radio747 radio747)
  {
    activity = radio747;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    activity.savePlaylistPosition();
    activity.expandPlaylist();
    return true;
  }
}
