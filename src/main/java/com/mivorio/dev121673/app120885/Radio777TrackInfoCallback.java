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
        activity.trackInfoTitle = item.getTitle();
        // With null track info only title and details remain. The other fields are blanked so
        // earlier values are not shown.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // This path has no stream stats, so the shoutcast text is blanked.
        activity.trackInfoShoutcast = "";
        activity.trackInfoExtra = item.getDetails();
        Radio777.refreshTrackInfoView(activity);
        activity.showingTrackInfo = true;
        Radio777.dismissTrackInfoState(activity);
        activity.showDialog(2);
    }

}
