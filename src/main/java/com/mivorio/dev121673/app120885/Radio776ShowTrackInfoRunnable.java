/*
 * Shows the track info dialog using only the item's title and description, with the other fields
 * blank; it first removes dialog 3, clears the loading state and resets the track info.
 */
package com.mivorio.dev121673.app120885;

final class Radio776ShowTrackInfoRunnable implements Runnable {
    final Radio776 radio;
    final AudioItem item;

    Radio776ShowTrackInfoRunnable(Radio776 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Radio776.clearLoadingState(radio);
        Radio776.resetTrackInfo(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio776.prepareTrackInfo(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
