/*
 * Shows the track-info dialog for an item using only its title and description. Artist, album,
 * year and the stream field are blanked.
 */
package com.mivorio.dev121673.app120885;

final class Radio760ShowInfoRunnable implements Runnable {
    Radio760ShowInfoRunnable(Radio760 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    public final void run() {
        // Dialog 3 is removed, the old info state is cleared and any pending load is cancelled
        // before the new fields are set.
        this.owner.removeDialog(3);
        Radio760.clearTrackInfoState(this.owner);
        Radio760.cancelTrackInfoLoad(this.owner);
        this.owner.trackInfoTitle = this.item.getTitle();
        this.owner.trackInfoArtist = "";
        this.owner.trackInfoAlbum = "";
        this.owner.trackInfoYear = "";
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        Radio760.bindTrackInfo(this.owner);
        // The flag is set just before showDialog(2). The dialog's click and cancel listeners clear
        // it again.
        this.owner.showingTrackInfo = true;
        this.owner.showDialog(2);
    }

    final Radio760 owner;
    final AudioItem item;
}
