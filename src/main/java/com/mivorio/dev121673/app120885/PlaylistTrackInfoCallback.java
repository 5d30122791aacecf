/*
 * Shows dialog 2 with info for an item after removing dialog 3. Title and description come from
 * the item. Artist, album and year come from the TrackInfo result, or are blank when it is null.
 * trackInfoShoutcast is always emptied.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistTrackInfoCallback
        implements TrackInfoListener2 {

    PlaylistTrackInfoCallback(Radio745 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        Radio745.resetTrackInfo(activity);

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

        Radio745.refreshTrackInfo(activity);
        // The flag is set after refreshTrackInfo and before prepareTrackInfo and showDialog, the
        // same order as the stream info callback.
        activity.showingTrackInfo = true;
        Radio745.prepareTrackInfo(activity);
        activity.showDialog(2);
    }

    final Radio745 activity;
    final AudioItem item;
}
