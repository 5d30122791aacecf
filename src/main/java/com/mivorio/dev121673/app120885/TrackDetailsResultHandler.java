/*
 * Fills dialog 2 with the item's title and description plus the artist, album and year from a
 * track-info result.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsResultHandler implements TrackInfoListener2 {
  final Radio755 activity;
  final AudioItem item;

  TrackDetailsResultHandler(Radio755 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    activity.removeDialog(3);
    activity.removeTrackInfoHandler();
    activity.trackInfoTitle = item.getTitle();
    // A null result still opens the dialog, with those three fields left empty.
    if (trackInfo != null) {
      activity.trackInfoArtist = trackInfo.getArtist();
      activity.trackInfoAlbum = trackInfo.getAlbum();
      activity.trackInfoYear = trackInfo.getYear();
    } else {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    // Stream stats are always cleared so they do not carry over from a station lookup.
    activity.trackInfoShoutcast = "";
    activity.trackInfoSubtitle = item.getDescription();
    activity.loadTrackInfoView();
    activity.showingTrackInfo = true;
    // The progress dialog is closed just before dialog 2 is shown.
    activity.dismissTrackInfoDialog();
    activity.showDialog(2);
  }
}
