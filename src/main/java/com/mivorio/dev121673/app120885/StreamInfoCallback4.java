/*
 * Receives stream info for an item, removes dialog 3, fills the activity's track-info fields and
 * shows dialog 2. With null or the empty instance, only the item title is used. Otherwise the
 * stream's song title is appended after a blank line, and a status summary is built for the stream
 * field.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallback4 implements StreamInfoListener2 {
	StreamInfoCallback4(Radio728 activity, AudioItem item) { this.activity = activity; this.item = item; }
	final AudioItem item;
	final Radio728 activity;

	public final void onStreamInfo(StreamInfo streamInfo) {
		activity.removeDialog(3);
		Radio728.resetTrackInfo(activity);
		// Comparison is by reference against StreamInfo.empty().
		if (streamInfo == null || streamInfo == StreamInfo.empty()) {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		} else {
			String crlf = System.getProperty("line.separator");
			// An empty song title leaves the item title on its own.
			if (streamInfo.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + crlf + crlf + streamInfo.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			// Any nonzero status reads as online.
			String output = streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline";
			// 12 current and 9 unique listeners give "Current Listeners: 12 (9 unique)".
			output = output + crlf + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)";
			output = output + crlf + "Peak Listeners: " + streamInfo.getPeakListeners();
			output = output + crlf + "Max Listeners: " + streamInfo.getMaxListeners();
			output = output + crlf + "Bitrate: " + streamInfo.getBitrate();
			activity.trackInfoShoutcast = output;
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		Radio728.populateTrackInfo(activity);
		activity.showingTrackInfo = true;
		// The task is cleared before the dialog is shown, as in the other info callbacks.
		Radio728.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}
}
