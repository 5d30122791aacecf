/*
 * Swaps dialog 3 for dialog 2 for a single item. It clears the track-info state and flags, sets
 * the title and description from the item, blanks the other fields, refreshes and flags track info
 * as shown.
 */
package com.mivorio.dev121673.app120885;

final class ShowInfoDialogRunnableAlt
implements Runnable {
   final Radio779 radio;
   final AudioItem item;

   ShowInfoDialogRunnableAlt(Radio779 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void run() {
      this.radio.removeDialog(3);
      Radio779.resetTrackInfo(this.radio);
      Radio779.clearTrackInfoFlags(this.radio);
      this.radio.trackTitle = this.item.getTitle();
      this.radio.trackArtist = "";
      this.radio.trackAlbum = "";
      this.radio.trackYear = "";
      this.radio.trackShoutcast = "";
      this.radio.trackDescription = this.item.getDescription();
      // Called only after all six fields are set, so the refresh uses the item's values.
      Radio779.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      this.radio.showDialog(2);
   }
}
