/*
 * Fills the track info dialog from a metadata lookup: the title and description come from the
 * item, and the artist, album and year come from the result.
 */
package com.mivorio.dev121673.app120885;

final class Radio775TrackInfoCallback implements TrackInfoListener2 {
    final Radio775 radio;
    final AudioItem item;

    Radio775TrackInfoCallback(Radio775 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        radio.removeDialog(3);
        Radio775.clearLoadingState(radio);
        radio.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year blank.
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
        Radio775.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        Radio775.resetTrackInfo(radio);
        radio.showDialog(2);
    }
}
