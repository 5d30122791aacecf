/*
 * Removes dialog 3, resets and prepares Radio745's track info state, and fills it from the item
 * alone: title and description, with artist, album, year and trackInfoShoutcast blanked. It then
 * sets showingTrackInfo and shows dialog 2. Here prepare runs before the fields are filled, while
 * the fetch callbacks run it after refreshTrackInfo.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistShowItemInfoRunnable
        implements Runnable {

    PlaylistShowItemInfoRunnable(Radio745 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Radio745.resetTrackInfo(activity);
        Radio745.prepareTrackInfo(activity);

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Radio745.refreshTrackInfo(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final Radio745 activity;
    final AudioItem item;
}
