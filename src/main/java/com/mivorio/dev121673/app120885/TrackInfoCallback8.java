/*
 * Shows stream status for an item in Radio740's info dialog. A null or empty StreamInfo leaves
 * just the item title. Otherwise a non-empty song title is placed two line breaks below the item
 * title, and a multi-line summary of status, listener counts and bitrate fills trackInfoShoutcast.
 * Artist, album and year are always blank here.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback8 implements StreamInfoListener2 {
	final Radio740 activity;

	final AudioItem item;

	TrackInfoCallback8(final Radio740 activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	public void onStreamInfo(StreamInfo streamInfo) {
		activity
				.removeDialog(3);
		Radio740.clearTrackInfoFields(activity);

		// The empty case is detected by reference equality with StreamInfo.empty(), not by
		// comparing contents.
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		} else {
			// Uses the platform line separator for both the title break and the summary lines.
			final String separator = System.getProperty("line.separator");
			if (streamInfo.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle()
						+ separator
						+ separator + streamInfo.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			StringBuilder sb = new StringBuilder();
			// Any non-zero status reads as online. Example: status 1, 12 current, 9 unique, peak
			// 40, max 100, bitrate 128 gives Status: online, Current Listeners: 12 (9 unique),
			// Peak Listeners: 40, Max Listeners: 100 and Bitrate: 128 on separate lines.
			sb.append(streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline");
			sb.append(separator);
			sb.append("Current Listeners: ");
			sb.append(streamInfo.getCurrentListeners());
			sb.append(" (");
			sb.append(streamInfo.getUniqueListeners());
			sb.append(" unique)");
			sb.append(separator);
			sb.append("Peak Listeners: ");
			sb.append(streamInfo.getPeakListeners());
			sb.append(separator);
			sb.append("Max Listeners: ");
			sb.append(streamInfo.getMaxListeners());
			sb.append(separator);
			sb.append("Bitrate: ");
			sb.append(streamInfo.getBitrate());
			activity.trackInfoShoutcast = sb.toString();
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		Radio740.updateTrackInfoFields(activity);
		activity.showingTrackInfo = true;
		// Prepare runs after the fields are set and before dialog 2 is shown.
		Radio740.prepareTrackInfoDialog(activity);
		activity.showDialog(2);
	}

}
