/*
 * Receives looked-up track info for one item, closes dialog id 3, clears the Radio774 task, fills
 * the track info fields and then opens dialog id 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoResultCallback2 implements TrackInfoListener2 {
   final Radio774 radio;
   final AudioItem item;

   TrackInfoResultCallback2(Radio774 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo trackInfo) {
      this.radio.removeDialog(3);
      Radio774.clearTrackInfoTask(this.radio);
      this.radio.trackInfoTitle = this.item.getTitle();
      // A null result blanks artist, album and year instead of failing; title and description come
      // from the item in both cases, and the stream info block is always empty.
      if(trackInfo != null) {
         this.radio.trackInfoArtist = trackInfo.getArtist();
         this.radio.trackInfoAlbum = trackInfo.getAlbum();
         this.radio.trackInfoYear = trackInfo.getYear();
      } else {
         this.radio.trackInfoArtist = "";
         this.radio.trackInfoAlbum = "";
         this.radio.trackInfoYear = "";
      }

      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getDescription();
      Radio774.prepareTrackInfoView(this.radio);
      this.radio.showingTrackInfo = true;
      Radio774.resetTrackInfoState(this.radio);
      this.radio.showDialog(2);
   }
}
