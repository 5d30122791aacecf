/*
 * Shows the track info dialog for an item without fetched details. It removes dialog 3, resets the
 * track info state and detaches the info listener. Only the title and description are filled from
 * the item, and the other fields are left empty. It then refreshes the dialog content, sets
 * showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable6 implements Runnable {

  final Radio746 activity;
  final AudioItem item;

  ShowTrackInfoRunnable6(Radio746 radio746, AudioItem pItem)
  {
    activity = radio746;
    item = pItem;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Radio746.resetTrackInfoState(activity);
    Radio746.detachInfoListener(activity);

    activity.trackInfoTitle = item.getTitle();
    // Artist, album, year and Shoutcast text are blanked so that values from an earlier item do
    // not carry over.
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();

    Radio746.refreshTrackInfoDialog(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
