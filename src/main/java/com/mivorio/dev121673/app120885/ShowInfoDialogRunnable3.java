/*
 * Opens Radio752's info dialog 2 for an item using only its own title and description, with
 * artist, album, year and stream status blanked. It removes dialog 3 and clears the track info
 * task before filling the fields.
 */
package com.mivorio.dev121673.app120885;

/**
 * Show the track info dialog with only the item's own details.
 */
final class ShowInfoDialogRunnable3 implements Runnable
{
    private final AudioItem trackItem;
    final Radio752    activity;

    ShowInfoDialogRunnable3(Radio752 activity, AudioItem trackItem)
    {
        super();

        this.activity = activity;
        this.trackItem = trackItem;
    }

    public final void run()
    {
        activity.removeDialog(3);
        activity.resetTrackInfo();
        activity.clearTrackInfoTask();
        activity.trackInfoTitle = trackItem.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = trackItem.getDescription();
        activity.updateTrackInfoViews();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
