package com.mivorio.dev121673.app120885;

/** Implement the Android Runnable interface. */
final class ShowTrackInfoRunnable7 implements Runnable {
    /** The activity that owns this runnable */
    final Radio749 radio;
    /** The audio item of interest */
    final AudioItem item;

    /** Create a UI runnable for the given activity and item */
    ShowTrackInfoRunnable7(Radio749 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio749.clearTrackInfoTask(radio);
        Radio749.resetTrackInfoScroll(radio);

        // Shows only the item's own title and description. Every other field is blanked so nothing
        // from an earlier item remains.
        radio.trackInfoTitle = item.getTitle();
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        Radio749.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
