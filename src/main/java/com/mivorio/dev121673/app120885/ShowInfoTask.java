package com.mivorio.dev121673.app120885;

/**
 * Fills the info fields from the item alone, leaving every looked-up field blank. Unlike the
 * callbacks, clearTrackInfoTask runs before the fields are set.
 */
final class ShowInfoTask implements Runnable {
  final Radio671 radio;
  final AudioItem item;

  ShowInfoTask(Radio671 radio, AudioItem item) {
    this.radio = radio;
    this.item = item;
  }

  @Override
  public final void run() {
    this.radio.removeDialog(3);
    this.radio.resetTrackInfo();
    this.radio.clearTrackInfoTask();
    this.radio.trackTitle = this.item.getTitle();
    this.radio.trackArtist = "";
    this.radio.trackAlbum = "";
    this.radio.trackYear = "";
    this.radio.trackShoutcast = "";
    this.radio.trackDescription = this.item.getDescription();
    this.radio.updateTrackInfoViews();
    this.radio.showingTrackInfo = true;
    this.radio.showDialog(2);
  }
}
