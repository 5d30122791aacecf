/*
 * Fills the track fields from the item alone, with title and description set and the rest empty,
 * then marks info as showing and opens dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio770ItemInfoRunnable implements Runnable {

    private final Radio770 radio;
    private final AudioItem item;

    Radio770ItemInfoRunnable(Radio770 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed and earlier info cleared before new values are set, so nothing from
        // a previous item carries over.
        radio.removeDialog(3);
        Radio770.clearTrackInfo(radio);
        Radio770.clearInfoDialog(radio);
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        Radio770.updateInfoItem(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
