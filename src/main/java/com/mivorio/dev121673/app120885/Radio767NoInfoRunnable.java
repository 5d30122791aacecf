/*
 * Shows the track info dialog for an item that has no fetched details. It dismisses the progress
 * dialog, clears the info task and resets the dialog, takes the title and details text from the
 * item, and blanks artist, album, year and stream status.
 */
package com.mivorio.dev121673.app120885;

final class Radio767NoInfoRunnable
    implements Runnable
{
    final Radio767 radio;
    final AudioItem item;

    Radio767NoInfoRunnable(Radio767 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    public final void run()
    {
        radio.removeDialog(Radio767.DIALOG_GETTING_TRACK_INFO);
        radio.clearInfoTask();
        radio.resetTrackInfoDialog();
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetails = item.getDescription();
        // All fields are set before refreshTrackInfo and showDialog run, and showingTrackInfo is
        // set before the dialog appears.
        radio.refreshTrackInfo();
        radio.showingTrackInfo = true;
        radio.showDialog(Radio767.DIALOG_TRACK_INFO);
    }
}
