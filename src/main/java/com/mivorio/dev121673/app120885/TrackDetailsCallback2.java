/*
 * Receives a track-info lookup for one item. It closes dialog 3, resets and refills the activity's
 * track-info fields, then shows dialog 2 with showingTrackInfo set. Artist, album and year come
 * from the result, or are blanked when the result is null. The stream summary is always empty.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsCallback2
implements TrackInfoListener2 {
   final Radio778 radio;
   final AudioItem item;

   TrackDetailsCallback2(Radio778 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.radio.removeDialog(3);
      Radio778.resetTrackInfo(this.radio);
      // The title always comes from the item, never from the result.
      this.radio.trackInfoTitle = this.item.getTitle();
      if(info != null) {
         this.radio.trackInfoArtist = info.getArtist();
         this.radio.trackInfoAlbum = info.getAlbum();
         this.radio.trackInfoYear = info.getYear();
      } else {
         this.radio.trackInfoArtist = "";
         this.radio.trackInfoAlbum = "";
         this.radio.trackInfoYear = "";
      }

      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoDescription = this.item.getDescription();
      Radio778.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      Radio778.clearTrackInfoFlags(this.radio);
      this.radio.showDialog(2);
   }
}
