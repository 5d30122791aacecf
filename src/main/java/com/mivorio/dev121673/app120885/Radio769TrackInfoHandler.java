/*
 * Turns fetched track info for an item into the info fields and shows dialog 2; a null result
 * still opens the dialog with title and description only.
 */
package com.mivorio.dev121673.app120885;

final class Radio769TrackInfoHandler implements TrackInfoListener2 {

    private final Radio769 radio;
    private final AudioItem item;

    Radio769TrackInfoHandler(Radio769 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed first, whatever the result.
        radio.removeDialog(3);
        Radio769.clearTrackInfo(radio);
        radio.trackInfoTitle = item.getTitle();
        if (info != null) {
            // Artist, album and year are copied as returned, with no check on each value.
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        }
        else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio769.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        Radio769.clearInfoDialog(radio);
        radio.showDialog(2);
    }
}
