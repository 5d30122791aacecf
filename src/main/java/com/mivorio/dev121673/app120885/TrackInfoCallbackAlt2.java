/*
 * Receives tag info for an item and shows it in dialog 2 after removing dialog 3 and the progress
 * dialog. Artist, album and year come from the info, while the stream text is always blanked.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallbackAlt2 implements TrackInfoListener2 {

    private final Radio742 radio;
    private final AudioItem item;

    TrackInfoCallbackAlt2(final Radio742 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo info) {
        radio.removeDialog(3);
        radio.dismissProgressDialog();

        radio.trackTitle = item.getTitle();
        // Null info blanks the tag fields so that values left from an earlier item do not appear.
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

        radio.refreshTrackInfo();

        radio.showingTrackInfo = true;
        radio.clearTrackInfo();
        radio.showDialog(2);
    }
}
