package com.mivorio.dev121673.app120885;

/**
 * Shows only the item's title and URL, with no lookup.
 */
final class ShowTrackInfoRunnable5 implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 * @param audioItem
	 *            AudioItem to query
	 */
	ShowTrackInfoRunnable5(Radio736 activity,
			AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

	public final void run() {
		// Close progress dialog and clear previous info
		activity.removeDialog(3);
		Radio736.clearTrackInfo(activity);
		// Unlike the callbacks, the fields are cleared before the strings are set, not after
		// prepareTrackInfo.
		Radio736.clearTrackInfoFields(activity);

		// Set title from AudioItem
		activity.trackInfoTitle = audioItem.getTitle();

		// Clear the other tag strings
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = audioItem.getDescription();

		// Prepare info dialog/view
		Radio736.prepareTrackInfo(activity);

		// Set flag indicating dialog is showing
		activity.showingTrackInfo = true;

		// Display track info to user
		activity.showDialog(2);
	}

	private final Radio736 activity;
	private final AudioItem audioItem;
}
