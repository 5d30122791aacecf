/*
 * Shows track info built only from the item itself. It removes dialog 3, calls cancelTrackInfo and
 * clearTrackInfo, and sets the title and description link with album, artist, year and stream
 * fields blank. It then refreshes the views, sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable2
  implements Runnable
{
  final Radio771 radio;
  final AudioItem item;

  ShowTrackInfoRunnable2(Radio771 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  @Override
  public final void run()
  {
    this.radio.removeDialog(3);

    Radio771.cancelTrackInfo(this.radio);

    Radio771.clearTrackInfo(this.radio);

    this.radio.trackInfoTitle = this.item.getTitle();
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoShoutcast = "";
    this.radio.trackInfoLink = this.item.getDescription();

    Radio771.updateTrackInfoViews(this.radio);
    this.radio.showingTrackInfo = true;

    this.radio.showDialog(2);
  }
}
