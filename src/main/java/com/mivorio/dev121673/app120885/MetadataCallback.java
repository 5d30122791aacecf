/*
 * Receives track metadata for an item and shows it in Radio759's dialog 2 after removing dialog 3.
 * The title comes from the item, artist, album and year from the result, the image URL from the
 * item's description, and the stream text is blanked.
 */
package com.mivorio.dev121673.app120885;

final class MetadataCallback implements TrackInfoListener2 {
    final Radio759 radio;
    final AudioItem item;

    MetadataCallback(final Radio759 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.radio.removeDialog(3);
        /* Clear fields */
        Radio759.clearTrackInfo(this.radio);
        /* Populate values */
        this.radio.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with those three fields blank.
        if (trackInfo != null) {
            this.radio.trackInfoArtist = trackInfo.getArtist();
            this.radio.trackInfoAlbum = trackInfo.getAlbum();
            this.radio.trackInfoYear = trackInfo.getYear();
        } else {
            this.radio.trackInfoArtist = "";
            this.radio.trackInfoAlbum = "";
            this.radio.trackInfoYear = "";
        }
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoImageUrl = this.item.getDescription();
        Radio759.showTrackInfoFields(this.radio);
        this.radio.showingTrackInfo = true;
        Radio759.resetTrackInfoState(this.radio);
        this.radio.showDialog(2);
    }
}
