/*
 * Replaces dialog 3 with dialog 2, showing the item's title and description with the artist,
 * album, year and stream fields blanked.
 */
package com.mivorio.dev121673.app120885;

final class ShowInfoRunnable implements Runnable {
	ShowInfoRunnable(Radio728 activity, AudioItem item) { this.activity = activity; this.item = item; }
	final AudioItem item;
	final Radio728 activity;

	public final void run() {
		activity.removeDialog(3);
		// Resets and clears the task before filling the fields, so populateTrackInfo sees only
		// this item's values.
		Radio728.resetTrackInfo(activity);
		Radio728.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Radio728.populateTrackInfo(activity);
		// The flag is set before showDialog so it is already true when the dialog appears.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
