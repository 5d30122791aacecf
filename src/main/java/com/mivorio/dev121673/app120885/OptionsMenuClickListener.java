/*
 * Menu item handler that saves the list position, then calls updateAfterSave on Radio774,
 * returning true to consume the click.
 */
package com.mivorio.dev121673.app120885;

import android.view.MenuItem;

final class OptionsMenuClickListener implements MenuItem.OnMenuItemClickListener {
   final Radio774 radio;

   OptionsMenuClickListener(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      this.radio.saveListPosition();
      Radio774.updateAfterSave(this.radio);
      return true;
   }
}
