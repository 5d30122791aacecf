/*
 * Handles the refresh menu item by saving the position, then starting the playlist expander.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class RefreshMenuItemClickListener22 implements MenuItem.OnMenuItemClickListener {
  final Radio756 activity;

  RefreshMenuItemClickListener22(Radio756 activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    activity.savePosition();
    activity.startPlaylistExpander();
    // true consumes the click.
    return true;
  }
}
