/*
 * Shows the track info dialog with only the item's title and description, blanking the artist,
 * album, year and stream fields. Dialog 3 is removed and the fields are reset before they are
 * filled, and dialog 2 is shown last.
 */
package com.mivorio.dev121673.app120885;

final class ResetInfoTask implements Runnable {
    private final Radio729 radio;
    private final AudioItem item;

    ResetInfoTask(Radio729 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        radio.clearTrackInfo();
        radio.prepareTrackInfoDialog();
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        radio.updateTrackInfoView();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
