/*
 * Shows an item's track info with no lookup: it closes dialog id 3, clears and resets the Radio774
 * track info state, fills title and description from the item with other fields blank, and opens
 * dialog id 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoDialogRunnable implements Runnable {
   final Radio774 radio;
   final AudioItem item;

   TrackInfoDialogRunnable(Radio774 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void run() {
      this.radio.removeDialog(3);
      Radio774.clearTrackInfoTask(this.radio);
      // Here the reset runs before the fields are filled, while the result callbacks reset just
      // before showing the dialog.
      Radio774.resetTrackInfoState(this.radio);
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getDescription();
      Radio774.prepareTrackInfoView(this.radio);
      this.radio.showingTrackInfo = true;
      this.radio.showDialog(2);
   }
}
