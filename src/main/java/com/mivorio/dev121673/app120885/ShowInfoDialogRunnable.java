/*
 * Replaces dialog 3 with dialog 2 for one item. It resets the activity's track-info state, writes
 * the item's title and description with blank artist, album, year and stream text, refreshes, and
 * marks track info as shown.
 */
package com.mivorio.dev121673.app120885;

final class ShowInfoDialogRunnable
implements Runnable {
   final Radio778 radio;
   final AudioItem item;

   ShowInfoDialogRunnable(Radio778 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   /**
    * Shows the info dialog with only the item's title and description, without any lookup result.
    */
   @Override
   public final void run() {
      this.radio.removeDialog(3);
      Radio778.resetTrackInfo(this.radio);
      Radio778.clearTrackInfoFlags(this.radio);
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getDescription();
      // refreshTrackInfo runs after every field is assigned, so it sees the new values rather than
      // the just-reset ones.
      Radio778.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      this.radio.showDialog(2);
   }
}
