/*
 * Saves Radio746's playback position and then expands the playlist on a menu click. It returns
 * true so the click counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RadioPlayerMenuListener implements MenuItem.OnMenuItemClickListener {

  final Radio746 activity;

  RadioPlayerMenuListener(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    activity.savePlaybackPosition();
    activity.expandPlaylist();
    return true;
  }
}
