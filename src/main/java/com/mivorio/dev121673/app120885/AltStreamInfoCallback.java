/*
 * Fills the Radio757 track-info fields from the stream status received for an item and shows
 * dialog 2 in place of dialog 3. Without stream info only the item title is shown. With it, the
 * title gains the current song and a block of listener and bitrate lines is built.
 */
package com.mivorio.dev121673.app120885;

final class AltStreamInfoCallback implements StreamInfoListener2
  {
    final Radio757 radio;
    final AudioItem item;

    AltStreamInfoCallback(Radio757 radio, AudioItem item)
    {
      this.radio = radio;
      this.item = item;
    }

    public final void onStreamInfo(StreamInfo streamInfo)
    {
      radio.removeDialog(3);
      Radio757.resetTrackInfo(radio);
      // The test against StreamInfo.empty() uses ==, so only that exact instance counts as empty.
      if ((streamInfo == null) || (streamInfo == StreamInfo.empty()))
      {
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoShoutcast = "";
      }
      else
      {
        // Example: item "Radio" with song "Tune" gives Radio, two line separators, then Tune; an
        // empty song title leaves just Radio.
        String separator = System.getProperty("line.separator");

        if (streamInfo.getSongTitle().length()>0)
          radio.trackInfoTitle = (item.getTitle() + separator + separator + streamInfo.getSongTitle());
        else
          radio.trackInfoTitle = item.getTitle();
        String status = streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline";
        radio.trackInfoShoutcast = (status + separator + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)" + separator + "Peak Listeners: " + streamInfo.getPeakListeners() + separator + "Max Listeners: " + streamInfo.getMaxListeners() + separator + "Bitrate: " + streamInfo.getBitrate());
      }
      radio.trackInfoArtist = "";
      radio.trackInfoAlbum = "";
      radio.trackInfoYear = "";
      radio.trackInfoUrl = item.getDescription();
      Radio757.refreshTrackInfoData(radio);
      radio.showingTrackInfo = true;
      Radio757.refreshTrackInfoView(radio);
      radio.showDialog(2);
    }
  }
