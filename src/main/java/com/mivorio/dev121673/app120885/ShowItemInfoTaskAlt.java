/*
 * Shows the info dialog for an item using only its title and description. It removes dialog 3,
 * dismisses the progress dialog, clears earlier info, refreshes and then shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowItemInfoTaskAlt implements Runnable {

    private final AudioItem item;
    private final Radio742 radio;

    ShowItemInfoTaskAlt(final Radio742 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);

        radio.dismissProgressDialog();
        radio.clearTrackInfo();

        radio.trackTitle = item.getTitle();
        // Blanking these fields keeps an earlier item's tag and stream text out of this dialog.
        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackShoutcast = "";

        radio.trackDescription = item.getDescription();

        radio.refreshTrackInfo();

        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }
}
