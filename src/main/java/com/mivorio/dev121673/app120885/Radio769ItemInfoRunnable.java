/*
 * Fills the track info fields from the item alone, with title and description set and the other
 * fields empty, then marks info as showing and opens dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio769ItemInfoRunnable implements Runnable {

    private final Radio769 radio;
    private final AudioItem item;

    Radio769ItemInfoRunnable(Radio769 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed and earlier info cleared before new values are set, so nothing from
        // a previous item carries over.
        radio.removeDialog(3);
        Radio769.clearTrackInfo(radio);
        Radio769.clearInfoDialog(radio);
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio769.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
