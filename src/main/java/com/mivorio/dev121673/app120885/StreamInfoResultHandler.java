package com.mivorio.dev121673.app120885;

/**
 * Receives stream statistics for an item and builds the track-info text shown in dialog 2.
 */
final class StreamInfoResultHandler implements StreamInfoListener2 {
  final Radio755 activity;
  final AudioItem item;

  StreamInfoResultHandler(Radio755 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo streamInfo) {
    activity.removeDialog(3);
    activity.removeTrackInfoHandler();
    // The empty check compares references, so only the exact object returned by empty() is treated
    // as no data.
    if (streamInfo != null && streamInfo != StreamInfo.empty()) {
      // The platform line separator is used, so the text breaks the same way as other lines on the
      // device.
      final String NL = System.getProperty("line.separator");
      if (streamInfo.getSongTitle().length() > 0) {
        // For example, an item title T with song S becomes T, a blank line, then S. An empty song
        // title leaves just T.
        activity.trackInfoTitle = item.getTitle() + NL + NL + streamInfo.getSongTitle();
      } else {
        activity.trackInfoTitle = item.getTitle();
      }

      StringBuilder sb = new StringBuilder();
      // Any nonzero status reads as online. The listener line looks like "Current Listeners: 12 (9
      // unique)".
      sb.append("Status: ")
          .append(streamInfo.getStatus() != 0 ? "online" : "offline")
          .append(NL)
          .append("Current Listeners: ")
          .append(streamInfo.getCurrentListeners())
          .append(" (")
          .append(streamInfo.getUniqueListeners())
          .append(" unique)")
          .append(NL)
          .append("Peak Listeners: ")
          .append(streamInfo.getPeakListeners())
          .append(NL)
          .append("Max Listeners: ")
          .append(streamInfo.getMaxListeners())
          .append(NL)
          .append("Bitrate: ")
          .append(streamInfo.getBitrate());
      activity.trackInfoShoutcast = sb.toString();
    } else {
      // Show the item name in the popup.
      activity.trackInfoTitle = item.getTitle();
      // Cleared so stats from an earlier item are not shown for a failed lookup.
      activity.trackInfoShoutcast = "";
    }
    // Fields that stream info does not supply are blanked on both paths.
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoSubtitle = item.getDescription();
    activity.loadTrackInfoView();
    activity.showingTrackInfo = true;
    // The progress dialog is dismissed only after all fields are set and the view is loaded.
    activity.dismissTrackInfoDialog();
    activity.showDialog(2);
  }
}
