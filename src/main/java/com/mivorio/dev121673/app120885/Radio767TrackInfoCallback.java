/*
 * Receives tag data for an item, copies artist, album and year from it, takes the title and
 * details text from the item, and shows the track info dialog in place of the progress dialog.
 */
package com.mivorio.dev121673.app120885;

final class Radio767TrackInfoCallback
    implements TrackInfoListener2
{
    final Radio767 radio;
    final AudioItem item;

    Radio767TrackInfoCallback(Radio767 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info)
    {
        radio.removeDialog(Radio767.DIALOG_GETTING_TRACK_INFO);
        radio.clearInfoTask();
        radio.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, but the dialog is still shown.
        if(info != null)
        {
            radio.trackInfoArtist = info.getArtist();
            radio.trackInfoAlbum = info.getAlbum();
            radio.trackInfoYear = info.getYear();
        } else
        {
            radio.trackInfoArtist = "";
            radio.trackInfoAlbum = "";
            radio.trackInfoYear = "";
        }
        // The stream-status text is always empty for tag results.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDetails = item.getDescription();
        radio.refreshTrackInfo();
        radio.showingTrackInfo = true;
        radio.resetTrackInfoDialog();
        radio.showDialog(Radio767.DIALOG_TRACK_INFO);
    }
}
