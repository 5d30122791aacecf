/*
 * Shows the track info dialog for an item that has no fetched details. It dismisses the progress
 * dialog, clears the info task and resets the dialog. It then takes the title and description from
 * the item and blanks the other fields.
 */
package com.mivorio.dev121673.app120885;

final class Radio766NoInfoRunnable implements Runnable {

    final Radio766 radio;
    final AudioItem item;

    Radio766NoInfoRunnable(Radio766 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    public final void run() {
        radio.removeDialog(Radio766.DIALOG_GETTING_TRACK_INFO);
        radio.clearInfoTask();
        radio.resetTrackInfoDialog();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        // Every field is assigned before refreshTrackInfo and showDialog run, and showingTrackInfo
        // is set before the dialog is shown.
        radio.refreshTrackInfo();
        radio.showingTrackInfo = true;
        radio.showDialog(Radio766.DIALOG_TRACK_INFO);
    }
}
