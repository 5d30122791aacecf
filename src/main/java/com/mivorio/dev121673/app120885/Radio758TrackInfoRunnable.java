package com.mivorio.dev121673.app120885;

/**
 * Opens the track info dialog with only the item's title and description, leaving all other fields blank.
 */
final class Radio758TrackInfoRunnable implements Runnable {
    final AudioItem item;
    final Radio758 radio;

    Radio758TrackInfoRunnable(Radio758 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio758.resetTrackInfo(radio);
        // Unlike the callback, this refreshes the view before the fields are set.
        Radio758.refreshTrackInfoView(radio);
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        Radio758.refreshTrackInfoData(radio);
        // Set before showDialog, like the callbacks.
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
