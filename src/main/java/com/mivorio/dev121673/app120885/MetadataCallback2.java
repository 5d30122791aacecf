/*
 * Handles the result of a track-info lookup for one item. It removes dialog 3, resets the fields,
 * fills them from the item and the result, refreshes the views, clears the task and shows dialog
 * 2.
 */
package com.mivorio.dev121673.app120885;

final class MetadataCallback2 implements TrackInfoListener2 {
  final Radio671 radio;
  final AudioItem item;

  MetadataCallback2(Radio671 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo info) {
    this.radio.removeDialog(3);
    this.radio.resetTrackInfo();
    this.radio.trackTitle = this.item.getTitle();
    // A null result leaves artist, album and year empty rather than null.
    if (info != null) {
      this.radio.trackArtist = info.getArtist();
      this.radio.trackAlbum = info.getAlbum();
      this.radio.trackYear = info.getYear();
    } else {
      this.radio.trackArtist = "";
      this.radio.trackAlbum = "";
      this.radio.trackYear = "";
    }
    this.radio.trackShoutcast = "";
    this.radio.trackDescription = this.item.getDescription();
    this.radio.updateTrackInfoViews();
    this.radio.showingTrackInfo = true;
    this.radio.clearTrackInfoTask();
    this.radio.showDialog(2);
  }
}
