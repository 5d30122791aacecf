package com.mivorio.dev121673.app120885;

/** Implement the track info listener interface. */
final class TrackInfoCallback11 implements TrackInfoListener2 {
    /** The activity that owns this callback */
    final Radio749 radio;
    /** The audio item of interest */
    final AudioItem item;

    /** Create a track info callback for the given activity and item */
    TrackInfoCallback11(Radio749 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        // Dialog 3 is dismissed and the pending task cleared before dialog 2 is filled in.
        radio.removeDialog(3);
        Radio749.clearTrackInfoTask(radio);
        radio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so no values from the previous item remain.
        if (trackInfo != null) {
            radio.trackInfoArtist = trackInfo.getArtist();
            radio.trackInfoAlbum = trackInfo.getAlbum();
            radio.trackInfoYear = trackInfo.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }

        // The stream section is always empty for track info.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio749.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio749.resetTrackInfoScroll(radio);
        radio.showDialog(2);
    }
}
