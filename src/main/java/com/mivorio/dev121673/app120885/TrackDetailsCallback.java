/*
 * Fills the Radio765 track-info fields from a TrackInfo result for an item, removing dialog 3 and
 * then showing dialog 2. A null result leaves artist, album and year empty, and stream text is
 * always cleared.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsCallback implements TrackInfoListener2 {
    final AudioItem item;
    final Radio765 radio;

    TrackDetailsCallback(Radio765 radio765, AudioItem audioitem) {
        radio = radio765;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        radio.removeDialog(3);
        radio.resetTrackInfoTask();
        radio.trackInfoTitle = item.getTitle();
        if(trackinfo != null) {
            radio.trackInfoArtist = trackinfo.getArtist();
            radio.trackInfoAlbum = trackinfo.getAlbum();
            radio.trackInfoYear = trackinfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showTrackInfoContent();
        radio.showingTrackInfo = true;
        // The view is reset after the fields are filled, as StreamInfoCallback does, rather than
        // before as in ShowTrackInfoRunnable.
        radio.resetTrackInfoView();
        radio.showDialog(2);
    }
}
