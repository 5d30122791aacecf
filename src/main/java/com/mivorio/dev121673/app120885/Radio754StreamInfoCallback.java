/*
 * Turns stream details for an item into the screen's track fields and opens dialog 2. A usable
 * result adds the current song as a second paragraph of the title, plus a block of status,
 * listener and bitrate figures. A null or empty result leaves only the item title and no
 * statistics. Both paths first remove dialog 3, then clear artist, album and year and take the
 * item description.
 */
package com.mivorio.dev121673.app120885;

final class Radio754StreamInfoCallback implements StreamInfoListener2
{
  Radio754StreamInfoCallback(Radio754 r, AudioItem i)
  {
    this.radio = r;
    this.item = i;
  }

  final Radio754 radio;
  final AudioItem item;


  @Override
  public final void onStreamInfo(StreamInfo info)
  {
    this.radio.removeDialog(3);
    Radio754.cancelProgress(this.radio);

    // StreamInfo.empty() is matched by reference, so only that exact instance is treated as empty.
    if (info != null && info != StreamInfo.empty())
    {
      String lineBreak = System.getProperty("line.separator");

      // Set track information
      if (info.getSongTitle().length() > 0)
      {
        // For example, item "Rock 1" with song "Echo" gives "Rock 1", a blank line, then "Echo".
        this.radio.trackTitle = this.item.getTitle() + lineBreak + lineBreak + info.getSongTitle();
      }
      else
      {
        this.radio.trackTitle = this.item.getTitle();
      }

      // Set stream statistics
      StringBuilder name = new StringBuilder();
      // A status of 0 is reported as offline, and any other value as online.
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

      this.radio.trackShoutcast = name.toString();
    }
    else
    {
      // Set unavailable text
      this.radio.trackTitle = this.item.getTitle();
      this.radio.trackShoutcast = "";
    }

    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackYear = "";
    this.radio.trackDescription = this.item.getDescription();
    Radio754.setDialogLinkMask(this.radio);
    this.radio.showingTrackInfo = true;
    Radio754.updateDialogSize(this.radio);
    this.radio.showDialog(2);
  }
}
