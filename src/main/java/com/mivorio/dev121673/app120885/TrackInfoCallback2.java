/*
 * Fills the Radio771 track-info fields from a track-info result and shows them. It removes dialog
 * 3 and calls cancelTrackInfo, then sets the title and description link from the item with an
 * empty stream summary. It refreshes the views, sets showingTrackInfo, calls clearTrackInfo and
 * shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback2
  implements TrackInfoListener2
{
  final Radio771 radio;
  final AudioItem item;

  TrackInfoCallback2(Radio771 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    this.radio.removeDialog(3);

    Radio771.cancelTrackInfo(this.radio);

    this.radio.trackInfoTitle = this.item.getTitle();

    // A null result blanks artist, album and year instead of keeping values from an earlier item.
    if (trackInfo != null) {
      this.radio.trackInfoArtist = trackInfo.getArtist();
      this.radio.trackInfoAlbum = trackInfo.getAlbum();
      this.radio.trackInfoYear = trackInfo.getYear();
    }
    else {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }

    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoLink = this.item.getDescription();

    Radio771.updateTrackInfoViews(this.radio);
    this.radio.showingTrackInfo = true;

    Radio771.clearTrackInfo(this.radio);
    this.radio.showDialog(2);
  }
}
