/*
 * Receives stream status for one item and shows it in the track info dialog. A usable status adds
 * the song title to the item title and builds a multi-line block with the online state, listener
 * counts and bitrate. Without a usable status only the item title is shown. Artist, album and year
 * are blanked and the description comes from the item. The dialog is then refreshed and dialog 2
 * is shown after the listener is detached.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoStatusCallback implements StreamInfoListener2 {

  final Radio746 activity;
  final AudioItem item;

  TrackInfoStatusCallback(Radio746 radio746, AudioItem pItem)
  {
    activity = radio746;
    item = pItem;
  }

  @Override
  public final void onStreamInfo(StreamInfo pStatus) {
    activity.removeDialog(3);
    Radio746.resetTrackInfoState(activity);
    // This comparison uses !=, so it only excludes the very instance that StreamInfo.empty()
    // returns.
    if (pStatus != null && pStatus != StreamInfo.empty()) {
      final String newLine = System.getProperty("line.separator");
      // Example: item title Station with song title Song gives Station, two line breaks, then
      // Song. An empty song title leaves just the item title.
      if (pStatus.getSongTitle().length() > 0) {
        activity.trackInfoTitle = item.getTitle()
          + newLine + newLine + pStatus.getSongTitle();
      } else {
        activity.trackInfoTitle = item.getTitle();
      }

      String status;
      // Any non-zero status counts as online; only 0 is shown as offline.
      if (pStatus.getStatus() != 0) {
        status = "Status: online";
      } else {
        status = "Status: offline";
      }
      // Example: 12 current listeners and 9 unique ones produce the line Current Listeners: 12 (9
      // unique).
      activity.trackInfoShoutcast = status + newLine
        + "Current Listeners: " + pStatus.getCurrentListeners() + " (" + pStatus.getUniqueListeners() + " unique)"
        + newLine + "Peak Listeners: " + pStatus.getPeakListeners() + newLine
        + "Max Listeners: " + pStatus.getMaxListeners() + newLine
        + "Bitrate: " + pStatus.getBitrate();

    }
    else
    {
      activity.trackInfoTitle = item.getTitle();
      activity.trackInfoShoutcast = "";
    }
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoDescription = item.getDescription();

    Radio746.refreshTrackInfoDialog(activity);
    activity.showingTrackInfo = true;
    Radio746.detachInfoListener(activity);
    activity.showDialog(2);
  }
}
