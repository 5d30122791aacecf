/*
 * Receives track metadata for an item and shows it in dialog 2. The title and description come
 * from the item, and the artist, album and year come from the result.
 */
package com.mivorio.dev121673.app120885;

final class Radio760StatsCallback implements TrackInfoListener2 {
    Radio760StatsCallback(Radio760 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Radio760.clearTrackInfoState(this.owner);
        this.owner.trackInfoTitle = this.item.getTitle();

        // A null result blanks the three metadata fields instead of failing, so the dialog still
        // opens with the item's title.
        if (trackInfo != null) {
            this.owner.trackInfoArtist = trackInfo.getArtist();
            this.owner.trackInfoAlbum = trackInfo.getAlbum();
            this.owner.trackInfoYear = trackInfo.getYear();
        }
        else {
            this.owner.trackInfoArtist = "";
            this.owner.trackInfoAlbum = "";
            this.owner.trackInfoYear = "";
        }

        // The stream field is always blank for track metadata.
        this.owner.trackInfoShoutcast = "";
        this.owner.trackInfoDescription = this.item.getDescription();
        Radio760.bindTrackInfo(this.owner);
        this.owner.showingTrackInfo = true;
        // Unlike the show-info runnable, this cancels the pending load after the fields are bound,
        // just before the dialog opens.
        Radio760.cancelTrackInfoLoad(this.owner);
        this.owner.showDialog(2);
    }

    final Radio760 owner;
    final AudioItem item;
}
