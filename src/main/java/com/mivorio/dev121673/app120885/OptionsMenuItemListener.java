/*
 * On a menu item click, saves the playback position first and then starts the playlist expander.
 * Returning true tells the menu the click was consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class OptionsMenuItemListener
implements MenuItem.OnMenuItemClickListener {
   final Radio779 radio;

   OptionsMenuItemListener(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      this.radio.savePlaybackPosition();
      this.radio.startPlaylistExpander();
      return true;
   }
}
