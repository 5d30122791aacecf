/*
 * A menu click saves the screen's position and cancels playlist expansion, and returns true so the
 * click counts as handled.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class Radio754MenuClickListener implements MenuItem.OnMenuItemClickListener
{
  Radio754MenuClickListener(Radio754 r)
  {
    this.radio = r;
  }

  final Radio754 radio;


  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    this.radio.savePosition();
    this.radio.cancelPlaylistExpand();
    return true;
  }
}
