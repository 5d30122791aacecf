/*
 * Copies a looked-up TrackInfo into the screen's track fields and opens dialog 2. The item always
 * supplies the title and description. The result supplies artist, album and year, which are
 * cleared when it is null, and the stream text is always emptied. Dialog 3 is removed and progress
 * cancelled first.
 */
package com.mivorio.dev121673.app120885;

final class Radio754TrackInfoCallback implements TrackInfoListener2
{
  Radio754TrackInfoCallback(Radio754 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  final Radio754 radio;
  final AudioItem item;


  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.radio.removeDialog(3);
    Radio754.cancelProgress(this.radio);

    // Set title
    this.radio.trackTitle = this.item.getTitle();

    if (info != null)
    {
      this.radio.trackArtist = info.getArtist();
      this.radio.trackAlbum = info.getAlbum();
      this.radio.trackYear = info.getYear();
    }
    else
    {
      this.radio.trackArtist = "";
      this.radio.trackAlbum = "";
      this.radio.trackYear = "";
    }

    // Leave out stream statistics
    this.radio.trackShoutcast = "";

    this.radio.trackDescription = this.item.getDescription();
    Radio754.setDialogLinkMask(this.radio);
    this.radio.showingTrackInfo = true;
    Radio754.updateDialogSize(this.radio);
    this.radio.showDialog(2);
  }
}
