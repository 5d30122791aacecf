/*
 * Turns fetched track info for an item into the track fields and shows dialog 2; a null result
 * still opens the dialog with title and description only.
 */
package com.mivorio.dev121673.app120885;

final class Radio770TrackInfoHandler implements TrackInfoListener2 {

    private final Radio770 radio;
    private final AudioItem item;

    Radio770TrackInfoHandler(Radio770 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        // Dialog 3 is removed first, whatever the result.
        radio.removeDialog(3);
        Radio770.clearTrackInfo(radio);
        radio.trackTitle = item.getTitle();
        if (info != null) {
            // Artist, album and year are copied as returned, with no check on each value.
            radio.trackArtist = info.getArtist();
            radio.trackAlbum = info.getAlbum();
            radio.trackYear = info.getYear();
        }
        else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        Radio770.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        Radio770.clearInfoDialog(radio);
        radio.showDialog(2);
    }
}
