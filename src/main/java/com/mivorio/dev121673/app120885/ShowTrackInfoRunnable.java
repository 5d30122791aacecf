/*
 * Shows track info built from the item alone. It removes dialog 3 and resets the info task and
 * view. It then sets the title and description, blanks artist, album, year and stream text, sets
 * showingTrackInfo and opens dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable implements Runnable {
    final AudioItem item;
    final Radio765 radio;

    ShowTrackInfoRunnable(Radio765 radio765, AudioItem audioitem) {
        radio = radio765;
        item = audioitem;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed before anything else, so it does not remain behind dialog 2.
        radio.removeDialog(3);
        radio.resetTrackInfoTask();
        radio.resetTrackInfoView();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showTrackInfoContent();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
