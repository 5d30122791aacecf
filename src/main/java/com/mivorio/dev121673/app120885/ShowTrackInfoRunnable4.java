/*
 * Shows dialog 2 for an item using only its own title and description. It removes dialog 3, resets
 * the track info, clears the artist, album, year and stream fields, pushes the values to the views
 * and sets showingTrackInfo before showing the dialog.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable4 implements Runnable {
    final Radio733 radio;
    final AudioItem item;
    ShowTrackInfoRunnable4(Radio733 aRadio, AudioItem aItem) {
        radio = aRadio;
        item = aItem;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Radio733.resetTrackInfo(radio);
        Radio733.updateInfoLoadingState(radio);
        radio.trackTitle = item.getTitle();
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";
        radio.trackDescription = item.getDescription();
        Radio733.updateTrackInfoViews(radio);
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
