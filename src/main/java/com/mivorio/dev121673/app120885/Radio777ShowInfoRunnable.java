/*
 * Shows the track-info dialog for an item using only its title and description, with artist,
 * album, year and stream fields blanked. Dialog 3 and the pending task are cleared first; then
 * showingTrackInfo is set and dialog 2 is shown.
 */
package com.mivorio.dev121673.app120885;

final class Radio777ShowInfoRunnable implements Runnable {

    final Radio777 activity;

    final AudioItem item;

    Radio777ShowInfoRunnable(Radio777 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Radio777.clearTrackInfoTask(activity);
        Radio777.dismissTrackInfoState(activity);
        activity.trackTitle = item.getTitle();
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackYear = "";
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        Radio777.refreshTrackInfoView(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

}
