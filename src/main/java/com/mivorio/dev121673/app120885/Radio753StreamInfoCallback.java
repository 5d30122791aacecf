/*
 * Receives stream details for an item, fills the screen's track-info fields and opens dialog 2. A
 * usable result gives a title with the current song as its own paragraph, plus a block of status,
 * listener and bitrate figures. A null or empty result leaves just the item title and no
 * statistics. Both paths first remove dialog 3, then clear artist, album and year and use the item
 * description as the URL text.
 */
package com.mivorio.dev121673.app120885;

final class Radio753StreamInfoCallback implements StreamInfoListener2
{
  Radio753StreamInfoCallback(Radio753 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  final Radio753 radio;
  final AudioItem item;


  @Override
  public final void onStreamInfo(StreamInfo info)
  {
    this.radio.removeDialog(3);
    Radio753.cancelProgress(this.radio);

    // The empty result is compared by reference, so only the very instance returned by
    // StreamInfo.empty() counts as empty.
    if (info != null && info != StreamInfo.empty())
    {
      String lineBreak = System.getProperty("line.separator");

      // Set track information
      if (info.getSongTitle().length() > 0)
      {
        // For example, item "Jazz FM" with song "Blue" gives "Jazz FM", a blank line, then "Blue".
        this.radio.trackInfoTitle = this.item.getTitle() + lineBreak + lineBreak + info.getSongTitle();
      }
      else
      {
        this.radio.trackInfoTitle = this.item.getTitle();
      }

      // Set stream statistics
      StringBuilder name = new StringBuilder();
      // Any nonzero status is reported as online.
      if (info.getStatus() != 0)
      {
        name.append("Status: online");
      }
      else
      {
        name.append("Status: offline");
      }

      name.append(lineBreak);
      name.append("Current Listeners: " + info.getCurrentListeners());
      name.append(" (" + info.getUniqueListeners() + " unique)");
      name.append(lineBreak);
      name.append("Peak Listeners: " + info.getPeakListeners());
      name.append(lineBreak);
      name.append("Max Listeners: " + info.getMaxListeners());
      name.append(lineBreak);
      name.append("Bitrate: " + info.getBitrate());

      this.radio.trackInfoShoutcast = name.toString();
    }
    else
    {
      // Set unavailable text
      this.radio.trackInfoTitle = this.item.getTitle();
      this.radio.trackInfoShoutcast = "";
    }

    this.radio.trackInfoArtist = "";
    this.radio.trackInfoAlbum = "";
    this.radio.trackInfoYear = "";
    this.radio.trackInfoUrl = this.item.getDescription();
    Radio753.setDialogLinkMask(this.radio);
    this.radio.showingTrackInfo = true;
    Radio753.updateDialogSize(this.radio);
    this.radio.showDialog(2);
  }
}
