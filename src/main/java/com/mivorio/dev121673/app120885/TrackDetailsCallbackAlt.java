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
      this.radio.trackInfoTitle = this.item.getTitle();
      // A null result still shows the dialog, with the title and blank artist, album and year.
      if(info != null) {
         this.radio.trackInfoArtist = info.getArtist();
         this.radio.trackInfoAlbum = info.getAlbum();
         this.radio.trackInfoYear = info.getYear();
      } else {
         this.radio.trackInfoArtist = "";
         this.radio.trackInfoAlbum = "";
         this.radio.trackInfoYear = "";
      }

      // This is left blank because track details carry no stream status text.
      this.radio.trackInfoShoutcast = "";
      this.radio.trackInfoUrl = this.item.getInfoUrl();
      Radio779.refreshTrackInfo(this.radio);
      this.radio.showingTrackInfo = true;
      Radio779.clearTrackInfoFlags(this.radio);
      this.radio.showDialog(2);
   }
}
