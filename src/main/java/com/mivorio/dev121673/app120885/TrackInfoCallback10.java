/*
 * Receives fetched track info for one item and shows it in the track info dialog. It removes
 * dialog 3, resets the track info state and copies artist, album and year from the result. The
 * title and description come from the item. It then refreshes the dialog, sets showingTrackInfo,
 * detaches the listener and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback10 implements TrackInfoListener2 {

  final Radio746 activity;
  final AudioItem item;

  TrackInfoCallback10(Radio746 radio746, AudioItem pItem)
  {
    activity = radio746;
    item = pItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo pInfo) {
    activity.removeDialog(3);
    Radio746.resetTrackInfoState(activity);
    activity.trackInfoTitle = item.getTitle();
    // A null result is accepted; the dialog then shows only the item's title and description, with
    // empty artist, album and year.
    if (pInfo != null) {
      activity.trackInfoArtist = pInfo.getArtist();
      activity.trackInfoAlbum = pInfo.getAlbum();
      activity.trackInfoYear = pInfo.getYear();
    }
    else
    {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    // The Shoutcast text is always blank here, since this callback carries no stream status.
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();

    Radio746.refreshTrackInfoDialog(activity);
    activity.showingTrackInfo = true;
    Radio746.detachInfoListener(activity);
    activity.showDialog(2);
  }
}
