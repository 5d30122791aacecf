/*
 * Turns fetched stream info into the track-info fields of Radio771. It removes dialog 3 and calls
 * cancelTrackInfo, then fills the title and stream summary and blanks album, artist and year. It
 * sets the item description as the link, refreshes the views, sets showingTrackInfo, calls
 * clearTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio771StreamInfoCallback
  implements StreamInfoListener2
{
  final Radio771 radio;
  final AudioItem item;

  Radio771StreamInfoCallback(Radio771 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  @Override
  public final void onStreamInfo(StreamInfo streamInfo) {
    this.radio.removeDialog(3);

    Radio771.cancelTrackInfo(this.radio);

    if ((streamInfo != null) && (streamInfo != StreamInfo.empty()))
    {
      String newline = System.getProperty("line.separator");

      // With a song title, the text is the item title, two separators, then the song; an empty
      // song title leaves only the item title.
      if (streamInfo.getSongTitle().length() > 0) {
        this.radio.trackInfoTitle = (this.item.getTitle() + newline + newline + streamInfo.getSongTitle());
      }
      else {
        this.radio.trackInfoTitle = this.item.getTitle();
      }

      // Any nonzero status reads online. The summary has five lines: status, current and unique
      // listeners, peak, max, and bitrate.
      this.radio.trackInfoShoutcast = ((streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline") + newline + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)" + newline + "Peak Listeners: " + streamInfo.getPeakListeners() + newline + "Max Listeners: " + streamInfo.getMaxListeners() + newline + "Bitrate: " + streamInfo.getBitrate());
    }
    else
    {
      // Null or empty info gives just the item title and an empty stream summary.
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoShoutcast = "";
    }

    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoArtist = "";
    this.radio.trackInfoYear = "";

    this.radio.trackInfoLink = this.item.getDescription();

    Radio771.updateTrackInfoViews(this.radio);
    this.radio.showingTrackInfo = true;

    Radio771.clearTrackInfo(this.radio);
    this.radio.showDialog(2);
  }
}
