/*
 * Fills the track info dialog from a metadata lookup: the title and description come from the
 * item, and the artist, album and year come from the result.
 */
package com.mivorio.dev121673.app120885;

final class Radio776TrackInfoCallback implements TrackInfoListener2 {
    final Radio776 radio;
    final AudioItem item;

    Radio776TrackInfoCallback(Radio776 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        radio.removeDialog(3);
        Radio776.clearLoadingState(radio);
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year set to empty strings.
        if(trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        }
        else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio776.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio776.resetTrackInfo(radio);
        radio.showDialog(2);
    }
}
