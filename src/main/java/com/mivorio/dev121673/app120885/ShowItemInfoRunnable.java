/*
 * Removes dialog 3, resets and prepares Radio744's track info, and fills it from the item alone:
 * title and description, with the other four fields blanked. It then sets showingTrackInfo and
 * shows dialog 2. Prepare runs before the fields are filled, while the fetch callbacks call it
 * after refreshTrackInfo.
 */
package com.mivorio.dev121673.app120885;

final class ShowItemInfoRunnable
        implements Runnable {

    ShowItemInfoRunnable(Radio744 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Radio744.resetTrackInfo(activity);
        Radio744.prepareTrackInfo(activity);

        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Radio744.refreshTrackInfo(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    final Radio744 activity;
    final AudioItem item;
}
