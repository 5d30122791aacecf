package com.mivorio.dev121673.app120885;

/**
 * Fills track info from file tags once MetadataExtractTask finishes.
 */
final class MetadataCallback3 implements TrackInfoListener2 {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 * @param audioItem
	 *            AudioItem to query
	 */
	MetadataCallback3(Radio736 activity,
			AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

	/**
	 * The title always comes from the item, not the tag. A null info leaves artist, album and year
	 * blank.
	 */
	public final void onTrackInfo(TrackInfo info) {
		// Close progress dialog and clear previous info
		activity.removeDialog(3);
		Radio736.clearTrackInfo(activity);

		// Set title from audioItem
		activity.trackInfoTitle = audioItem.getTitle();

		// Format string from TrackInfo structure
		if (info != null) {
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		// Clear unused Shoutcast strings
		activity.trackInfoShoutcast = "";
		// File tags carry no Shoutcast data, so that text is blanked. The URL comes from the item.
		activity.trackInfoDescription = audioItem.getDescription();

		// Prepare info dialog/view
		Radio736.prepareTrackInfo(activity);

		// Set flag indicating dialog is showing
		activity.showingTrackInfo = true;

		// Clear fields
		Radio736.clearTrackInfoFields(activity);

		// Display track info to user
		activity.showDialog(2);
	}

	private final Radio736 activity;
	private final AudioItem audioItem;
}
