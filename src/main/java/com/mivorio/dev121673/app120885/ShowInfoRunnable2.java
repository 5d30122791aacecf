/*
 * Shows Radio740's info dialog for an item without fetched metadata. It removes dialog 3 and runs
 * the clear and prepare helpers. It then takes title and description from the item, blanks the
 * other fields, calls updateTrackInfoFields, sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class ShowInfoRunnable2 implements Runnable {
	final Radio740 activity;
	final AudioItem item;

	ShowInfoRunnable2(final Radio740 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	public void run() {
		activity.removeDialog(3);
		Radio740.clearTrackInfoFields(activity);
		Radio740.prepareTrackInfoDialog(activity);
		// Fields are assigned only after clearing and preparing, so those helpers cannot overwrite
		// the values set here.
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Radio740.updateTrackInfoFields(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
