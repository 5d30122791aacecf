/*
 * Shows the Radio768 track-info dialog with only the item's title and description. It removes
 * dialog 3, clears the fields and resets the state, blanks artist, album, year and stream text,
 * then sets the flag and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoFallbackRunnable implements Runnable {
    private final Radio768 radio;
    private final AudioItem item;

    TrackInfoFallbackRunnable(Radio768 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Radio768.clearTrackInfoFields(radio);
        // The state is reset here, before the fields are filled, so the dialog opens from a fresh
        // state.
        Radio768.resetTrackInfoState(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoUrl = item.getDescription();
        Radio768.prepareInfoDialog(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
