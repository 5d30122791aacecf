/*
 * Receives tag data for an item, fills artist, album and year from it, takes the title and
 * description from the item, and shows the track info dialog in place of the progress dialog.
 */
package com.mivorio.dev121673.app120885;

final class Radio766TrackInfoCallback implements TrackInfoListener2 {
    final Radio766 radio;
    final AudioItem item;

    Radio766TrackInfoCallback(Radio766 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        radio.removeDialog(Radio766.DIALOG_GETTING_TRACK_INFO);
        radio.clearInfoTask();
        radio.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year blank; the dialog is still shown.
        if (info != null) {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // The stream-status text is always blank on the tag path.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.refreshTrackInfo();
        radio.showingTrackInfo = true;
        radio.resetTrackInfoDialog();
        radio.showDialog(Radio766.DIALOG_TRACK_INFO);
    }
}
