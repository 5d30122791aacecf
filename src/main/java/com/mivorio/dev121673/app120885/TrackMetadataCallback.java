/*
 * Fills the Radio733 track info from tag metadata and shows dialog 2. Title and description come
 * from the list item, while artist, album and year come from the metadata and fall back to empty
 * strings when it is null. The stream field is cleared. The parameter shadows the field, so
 * this.item is the list item.
 */
package com.mivorio.dev121673.app120885;

final class TrackMetadataCallback implements TrackInfoListener2 {
    final Radio733 radio;
    final AudioItem item;

    TrackMetadataCallback(Radio733 aRadio, AudioItem aItem) {
        radio = aRadio;
        item = aItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo item) {
        radio.removeDialog(3);
        Radio733.resetTrackInfo(radio);
        radio.trackTitle = this.item.getTitle();

        if (item != null) {
            radio.trackArtist = item.getArtist();
            radio.trackAlbum = item.getAlbum();
            radio.trackYear = item.getYear();

        } else {
            radio.trackArtist = "";
            radio.trackAlbum = "";
            radio.trackYear = "";
        }

        radio.trackShoutcast = "";
        radio.trackDescription = this.item.getDescription();
        Radio733.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        Radio733.updateInfoLoadingState(radio);
        radio.showDialog(2);
    }
}
