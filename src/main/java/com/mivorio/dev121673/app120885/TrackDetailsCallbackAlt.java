/*
 * Handles a track-info lookup for one item. It closes dialog 3, resets and refills the track-info
 * fields, refreshes, sets showingTrackInfo and shows dialog 2. Artist, album and year come from
 * the result, or are blank for null. The stream summary stays empty.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsCallbackAlt
implements TrackInfoListener2 {
   final Radio779 radio;
   final AudioItem item;

   TrackDetailsCallbackAlt(Radio779 radio, AudioItem item) {
      this.radio = radio;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo info) {
      this.radio.removeDialog(3);
      Radio779.resetTrackInfo(this.radio);
      // The title is taken from the item whether or not the lookup succeeded.
      this.radio.trackTitle = this.item.getTitle();
      if(info != null) {
         this.radio.trackArtist = info.getArtist();
         this.radio.trackAlbum = info.getAlbum();
         this.radio.trackYear = info.getYear();
      } else {
         this.radio.trackArtist = "";
         this.radio.trackAlbum = "";
         this.radio.trackYear = "";
      }

      this.radio.trackShoutcast = "";
      this.radio.trackDescription = this.item.getDescription();
      Radio779.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      Radio779.clearTrackInfoFlags(this.radio);
      this.radio.showDialog(2);
   }
}
