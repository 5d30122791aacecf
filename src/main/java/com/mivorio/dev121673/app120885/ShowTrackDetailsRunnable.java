/*
 * Shows the track-info dialog for an item using only its title and description, after clearing any
 * earlier progress dialog and handler.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackDetailsRunnable implements Runnable {
  final Radio755 activity;
  final AudioItem item;

  ShowTrackDetailsRunnable(Radio755 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.removeTrackInfoHandler();
    activity.dismissTrackInfoDialog();
    // Only the title and subtitle come from the item. Artist, album, year and stream stats are
    // blanked so no earlier values remain.
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoSubtitle = item.getDescription();
    activity.loadTrackInfoView();
    // The flag is set before showDialog(2) opens the dialog.
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
