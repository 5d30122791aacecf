/*
 * Handles the refresh menu item by saving playback state, then reloading the playlist.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshMenuItemClickListener2 implements MenuItem.OnMenuItemClickListener {
  final Radio755 activity;

  RefreshMenuItemClickListener2(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    activity.savePlaybackState();
    activity.refreshPlaylist();
    // Returning true marks the click as handled.
    return true;
  }
}
