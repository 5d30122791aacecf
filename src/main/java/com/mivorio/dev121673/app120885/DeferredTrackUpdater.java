/*
 * Fills Radio759's track-info fields for one item and shows dialog 2. It first removes dialog 3
 * and clears and resets the track-info state, then takes the title from the item and the image URL
 * from its description, blanks the other fields and sets showingTrackInfo before showing the
 * dialog.
 */
package com.mivorio.dev121673.app120885;

final class DeferredTrackUpdater implements Runnable {
    final Radio759 radio;
    final AudioItem item;

    DeferredTrackUpdater(final Radio759 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.radio.removeDialog(3);
        Radio759.clearTrackInfo(this.radio);
        Radio759.resetTrackInfoState(this.radio);
        /* Populate values */
        this.radio.trackInfoTitle = this.item.getTitle();
        this.radio.trackInfoArtist = "";
        this.radio.trackInfoAlbum = "";
        this.radio.trackInfoYear = "";
        this.radio.trackInfoShoutcast = "";
        this.radio.trackInfoImageUrl = this.item.getDescription();
        Radio759.showTrackInfoFields(this.radio);
        this.radio.showingTrackInfo = true;
        this.radio.showDialog(2);
    }
}
