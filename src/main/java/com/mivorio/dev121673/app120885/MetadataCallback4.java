/*
 * Fills Radio752's track info fields from a TrackInfo result for one AudioItem and opens dialog 2.
 * It first removes dialog 3 and clears the old info. Title and description come from the item;
 * artist, album and year come from the metadata. Finally it sets showingTrackInfo and drops the
 * finished task.
 */
package com.mivorio.dev121673.app120885;

/**
 * Handle track metadata received for an audio item.
 */
final class MetadataCallback4 implements TrackInfoListener2
{
    private final AudioItem trackItem;
    final Radio752    activity;

    MetadataCallback4(Radio752 activity, AudioItem audioItem)
    {
        super();
        this.activity = activity;
        trackItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        activity.removeDialog(3);
        activity.resetTrackInfo();
        activity.trackInfoTitle = trackItem.getTitle();
        if (trackInfo != null)
        {
            activity.trackInfoArtist = trackInfo.getArtist();
            activity.trackInfoAlbum = trackInfo.getAlbum();
            activity.trackInfoYear = trackInfo.getYear();
        }
        else
        {
            // A null result still opens the dialog, showing only the item's title and description.
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";

        activity.trackInfoDescription = trackItem.getDescription();
        activity.updateTrackInfoViews();
        activity.showingTrackInfo = true;
        activity.clearTrackInfoTask();
        activity.showDialog(2);
    }
}
