/*
 * Handles stream statistics for one item. After removing dialog 3 and resetting the fields, it
 * builds a title and a status block, blanks artist, album and year, then shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class StatsCallback implements StreamInfoListener2 {
  final Radio671 radio;
  final AudioItem item;

  StatsCallback(Radio671 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onStreamInfo(StreamInfo info) {
    this.radio.removeDialog(3);
    this.radio.resetTrackInfo();
    // A null result or the shared empty instance counts as no data, which leaves only the item
    // title and a blank status.
    if (info != null
        && info != StreamInfo.empty()) {
      String lineBreak = System.getProperty("line.separator");
      if (info.getSongTitle().length() > 0) {
        // A non-empty song title goes after a blank line; for example, item A with song B gives A,
        // a blank line, then B.
        this.radio.trackTitle = ("" + this.item.getTitle() + lineBreak + lineBreak + info.getSongTitle());
      } else {
        this.radio.trackTitle = this.item.getTitle();
      }
      // Any non-zero status counts as online.
      this.radio.trackShoutcast = ("" + (info.getStatus() != 0 ? "Status: online" : "Status: offline") + lineBreak + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + lineBreak + "Peak Listeners: " + info.getPeakListeners() + lineBreak + "Max Listeners: " + info.getMaxListeners() + lineBreak + "Bitrate: " + info.getBitrate());
    } else {
      this.radio.trackTitle = this.item.getTitle();
      this.radio.trackShoutcast = "";
    }
    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackYear = "";
    this.radio.trackDescription = this.item.getDescription();
    this.radio.updateTrackInfoViews();
    this.radio.showingTrackInfo = true;
    this.radio.clearTrackInfoTask();
    this.radio.showDialog(2);
  }
}
