/*
 * Fills the track info dialog from a track info result for one item. The title and description
 * always come from the item. Artist, album and year come from the result, or are blank when it is
 * null, and the stream field is always blank. Dialog 3 is removed before dialog 2 is shown.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoHandler implements TrackInfoListener2 {
    private final Radio729 radio;
    private final AudioItem item;

    TrackInfoHandler(Radio729 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        radio.trackTitle = item.getTitle();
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
        radio.updateTrackInfoView();
        radio.showingTrackInfo = true;
        radio.prepareTrackInfoDialog();
        radio.showDialog(2);
    }
}
