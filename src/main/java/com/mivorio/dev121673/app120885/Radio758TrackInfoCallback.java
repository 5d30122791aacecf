package com.mivorio.dev121673.app120885;

/**
 * Fills the track info fields from a metadata lookup and opens dialog 2. A null result still opens
 * the dialog, with only the title and description filled in.
 */
final class Radio758TrackInfoCallback implements TrackInfoListener2 {
    final AudioItem item;
    final Radio758 radio;

    Radio758TrackInfoCallback(Radio758 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dialog 3 is removed before dialog 2 is shown.
        radio.removeDialog(3);
        Radio758.resetTrackInfo(radio);
        radio.trackTitle = item.getTitle();
        // A null lookup result blanks artist, album and year instead of failing.
        if (trackinfo != null) {
            radio.trackArtist = trackinfo.getArtist();
            radio.trackAlbum = trackinfo.getAlbum();
            radio.trackYear = trackinfo.getYear();
        } else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        // All fields must be set before this refresh, or the dialog shows stale values.
        Radio758.refreshTrackInfoData(radio);
        radio.showingTrackInfo = true;
        Radio758.refreshTrackInfoView(radio);
        radio.showDialog(2);
    }
}
