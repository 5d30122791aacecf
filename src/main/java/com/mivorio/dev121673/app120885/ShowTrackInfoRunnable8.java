/*
 * Shows the Radio754 track-info dialog from an item's title and description, after closing
 * progress and resizing the dialog.
 */
package com.mivorio.dev121673.app120885;

final class ShowTrackInfoRunnable8 implements Runnable {
  final Radio754 activity;
  final AudioItem item;

  ShowTrackInfoRunnable8(Radio754 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    // Cleanup runs through static helpers that take the activity as an argument.
    Radio754.cancelProgress(activity);
    Radio754.updateDialogSize(activity);
    activity.trackTitle = item.getTitle();
    // The other fields are emptied so no values from an earlier item are shown.
    activity.trackArtist = "";
    activity.trackAlbum = "";
    activity.trackYear = "";
    activity.trackShoutcast = "";
    activity.trackDescription = item.getDescription();
    Radio754.setDialogLinkMask(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
