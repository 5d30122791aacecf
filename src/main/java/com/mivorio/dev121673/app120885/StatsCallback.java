package com.mivorio.dev121673.app120885;

final class StatsCallback implements StreamInfoListener2 {
  final Radio671 radio;
  final AudioItem item;

  StatsCallback(Radio671 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onStatsReceived(StreamInfo info) {
    this.radio.removeDialog(3);
    Radio671.access$3300(this.radio);
    // A null result or the shared empty result falls back to the item title, with a blank
    // trackShoutcast.
    if (info != null
        && info != StreamInfo.empty()) {
      String lineBreak = System.getProperty("line.separator");
      // The description goes after a blank line only when it is non-empty.
      if (info.getDescription().length() > 0) {
        this.radio.trackTitle = ("" + this.item.getTitle() + lineBreak + lineBreak + info.getDescription());
      } else {
        this.radio.trackTitle = this.item.getTitle();
      }
      // Any nonzero status reads as online.
      this.radio.trackShoutcast = ("" + (info.getStatus() != 0 ? "Status: online" : "Status: offline") + lineBreak + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + lineBreak + "Peak Listeners: " + info.getPeakListeners() + lineBreak + "Max Listeners: " + info.getMaxListeners() + lineBreak + "Bitrate: " + info.getBitrate());
    } else {
      this.radio.trackTitle = this.item.getTitle();
      this.radio.trackShoutcast = "";
    }
    // Artist, album and year are always cleared on this path.
    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackYear = "";
    this.radio.trackArtUrl = this.item.getArtUrl();
    Radio671.access$3500(this.radio);
    this.radio.showingTrackInfo = true;
    Radio671.access$3700(this.radio);
    this.radio.showDialog(2);
  }
}
