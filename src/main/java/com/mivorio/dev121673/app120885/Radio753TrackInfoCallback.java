/*
 * Fills the track-info fields from a looked-up TrackInfo and opens dialog 2. The title and
 * description always come from the item. Artist, album and year come from the result, or are
 * blanked when it is null, and the stream statistics are always cleared. Dialog 3 is removed and
 * progress cancelled first.
 */
package com.mivorio.dev121673.app120885;

final class Radio753TrackInfoCallback implements TrackInfoListener2
{
  Radio753TrackInfoCallback(Radio753 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  final Radio753 radio;
  final AudioItem item;

  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.radio.removeDialog(3);
    Radio753.cancelProgress(this.radio);

    // Set title
    this.radio.trackInfoTitle = this.item.getTitle();

    if (info != null)
    {
      this.radio.trackInfoArtist = info.getArtist();
      this.radio.trackInfoAlbum = info.getAlbum();
      this.radio.trackInfoYear = info.getYear();
    }
    else
    {
      this.radio.trackInfoArtist = "";
      this.radio.trackInfoAlbum = "";
      this.radio.trackInfoYear = "";
    }

    // Leave out stream statistics
    this.radio.trackInfoShoutcast = "";

    this.radio.trackInfoUrl = this.item.getDescription();
    Radio753.setDialogLinkMask(this.radio);
    this.radio.showingTrackInfo = true;
    Radio753.updateDialogSize(this.radio);
    this.radio.showDialog(2);
  }
}
