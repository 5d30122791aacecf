/*
 * Removes dialog 3 and shows dialog 2 with info for an item on Radio744. Title and description
 * come from the item. Artist, album and year come from the TrackInfo result, or are blank when it
 * is null. trackInfoShoutcast is always cleared.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoDialogCallback
        implements TrackInfoListener2 {

    TrackInfoDialogCallback(Radio744 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        Radio744.resetTrackInfo(activity);

        activity.trackInfoTitle = item.getTitle();
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum = info.getAlbum();
            activity.trackInfoYear = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Radio744.refreshTrackInfo(activity);
        // showingTrackInfo is set after refreshTrackInfo and before prepareTrackInfo and
        // showDialog, matching the stream info callback.
        activity.showingTrackInfo = true;
        Radio744.prepareTrackInfo(activity);
        activity.showDialog(2);
    }

    final Radio744 activity;
    final AudioItem item;
}
