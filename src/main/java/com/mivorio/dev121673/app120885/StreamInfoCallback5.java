package com.mivorio.dev121673.app120885;

final class StreamInfoCallback5 implements StreamInfoListener2 {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 * @param audioItem
	 *            AudioItem to query
	 */
	StreamInfoCallback5(Radio736 activity,
			AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

	public final void onStreamInfo(StreamInfo info) {
		// Close progress dialog and clear previous info
		activity.removeDialog(3);
		Radio736.clearTrackInfo(activity);

		// empty() is compared by reference. In either case only the item title is shown, with no
		// Shoutcast text.
		if (info == null || info == StreamInfo.empty()) {
			activity.trackInfoTitle = audioItem.getTitle();
			activity.trackInfoShoutcast = "";
		} else {
			final String delimiter = System
					.getProperty("line.separator");
			// The finished text reads, one per line, e.g. "Status: online", "Current Listeners: 12
			// (10 unique)", "Peak Listeners: 40", "Max Listeners: 100", "Bitrate: 128".
			String shoutcastStatus = "Status: offline";

			// Format title string
			if (info.getSongTitle().length() > 0) {
				// Example: "Radio One", two line separators, then "Song A", leaving a blank line
				// between them.
				activity.trackInfoTitle = audioItem
						.getTitle()
						+ delimiter
						+ delimiter
						+ info.getSongTitle();
			} else {
				activity.trackInfoTitle = audioItem.getTitle();
			}

			// Set status for text
			if (info.getStatus() != 0) {
				// Any nonzero status counts as online.
				shoutcastStatus = "Status: online";
			}

			// Set up Shoutcast string
			activity.trackInfoShoutcast = shoutcastStatus
					+ delimiter
					+ "Current Listeners: "
					+ info.getCurrentListeners()
					+ " ("
					+ info.getUniqueListeners()
					+ " unique)"
					+ delimiter
					+ "Peak Listeners: "
					+ info.getPeakListeners()
					+ delimiter
					+ "Max Listeners: "
					+ info.getMaxListeners()
					+ delimiter
					+ "Bitrate: "
					+ info.getBitrate();
		}

		// Clear tag info strings
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		// Artist, album and year stay blank for streams. Only the URL comes from the item.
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
