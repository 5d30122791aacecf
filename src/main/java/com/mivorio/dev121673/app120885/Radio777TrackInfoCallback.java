/*
 * Takes looked-up track info for an item, clears dialog 3 and the pending task, and fills artist,
 * album and year from the result, or blanks them when the result is null. The title and
 * description always come from the item. It then sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio777TrackInfoCallback implements TrackInfoListener2 {

    final Radio777 activity;

    final AudioItem item;

    Radio777TrackInfoCallback(Radio777 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Radio777.clearTrackInfoTask(activity);
        activity.trackTitle = item.getTitle();
        if (trackInfo != null) {
            activity.trackArtist = trackInfo.getArtist();
            activity.trackAlbum = trackInfo.getAlbum();
            activity.trackYear = trackInfo.getYear();
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackYear = "";
        }
        // Stream statistics do not apply on this path, so trackShoutcast is always blanked.
        activity.trackShoutcast = "";
        activity.trackDescription = item.getDescription();
        Radio777.refreshTrackInfoView(activity);
        activity.showingTrackInfo = true;
        Radio777.dismissTrackInfoState(activity);
        activity.showDialog(2);
    }

}
