/*
 * Menu item handler that saves the playlist position, then calls updateAfterSave on Radio775,
 * returning true so the click is consumed.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class SecondaryOptionsMenuClickListener implements MenuItem.OnMenuItemClickListener {
   final Radio775 radio;

   SecondaryOptionsMenuClickListener(Radio775 radio) {
      this.radio = radio;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      this.radio.savePlaylistPosition();
      Radio775.updateAfterSave(this.radio);
      return true;
   }
}
