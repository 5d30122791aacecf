/*
 * Fills the Radio768 track-info dialog from tag data for one item and shows it. The title always
 * comes from the item. Artist, album and year come from the TrackInfo, or are empty when it is
 * null. The stream field is always blank.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoListener implements TrackInfoListener2 {
    private final Radio768 radio;
    private final AudioItem item;

    TrackInfoListener(Radio768 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo info) {
        radio.removeDialog(3);
        Radio768.clearTrackInfoFields(radio);
        radio.trackInfoTitle = item.getTitle();
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getDescription();
        Radio768.prepareInfoDialog(radio);
        radio.showingTrackInfo = true;
        // The state is reset after showingTrackInfo is set and just before dialog 2 is requested,
        // the same order StreamInfoListener uses.
        Radio768.resetTrackInfoState(radio);
        radio.showDialog(2);
    }
}
