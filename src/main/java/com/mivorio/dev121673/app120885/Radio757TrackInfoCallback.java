/*
 * Takes a metadata lookup result for item. It removes dialog 3, resets the track info, then fills
 * title, artist, album, year and description and shows dialog 2. A null result still opens the
 * dialog, with artist, album and year blank.
 */
package com.mivorio.dev121673.app120885;

final class Radio757TrackInfoCallback implements TrackInfoListener2 {
    final Radio757 radio;
    final AudioItem item;

    Radio757TrackInfoCallback(Radio757 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        radio.removeDialog(3);
        Radio757.resetTrackInfo(radio);
        radio.trackInfoTitle = item.getTitle();
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getDescription();
        // Runs only after every field is assigned, so the refresh sees the new values rather than
        // the reset ones.
        Radio757.refreshTrackInfoData(radio);
        radio.showingTrackInfo = true;
        Radio757.refreshTrackInfoView(radio);
        radio.showDialog(2);
    }
}
