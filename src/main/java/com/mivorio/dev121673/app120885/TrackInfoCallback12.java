/*
 * Fills Radio756's track-info fields for an item, taking artist, album and year from the received
 * TrackInfo and title and description from the item, then shows dialog 2 after removing dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback12 implements TrackInfoListener2 {
    final Radio756 radio;
    final AudioItem item;
    
    TrackInfoCallback12(Radio756 radio, AudioItem item) {
        super();
        this.radio = radio;
        this.item = item;
        return;
    }

    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.removeTrackInfoHandler();
        radio.trackTitle = item.getTitle();
        // A null TrackInfo blanks artist, album and year, but the dialog is still shown with the
        // item's title.
        if (info != null) {
            radio.trackArtist = info.getArtist();
            radio.trackAlbum = info.getAlbum();
            radio.trackYear = info.getYear();
        } else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();

        radio.refreshTrackInfoViews();
        radio.showingTrackInfo = true;
        radio.dismissTrackInfoDialog();
        radio.showDialog(2);
    }
}
