/*
 * Opens dialog 2 for item with only its title and description filled, blanking artist, album, year
 * and shoutcast text. refreshTrackInfoView runs right after the reset, before the fields are
 * filled, while refreshTrackInfoData runs after them.
 */
package com.mivorio.dev121673.app120885;

final class Radio757TrackInfoRunnable implements Runnable {
    final AudioItem item;
    final Radio757 radio;

    Radio757TrackInfoRunnable(Radio757 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio757.resetTrackInfo(radio);
        Radio757.refreshTrackInfoView(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getDescription();
        Radio757.refreshTrackInfoData(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
