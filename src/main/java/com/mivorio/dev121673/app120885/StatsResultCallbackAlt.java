/*
 * Fills the track-info fields from stream statistics for an item and shows dialog 2. With no
 * statistics, only the item title is shown and the stats are blank.
 */
package com.mivorio.dev121673.app120885;

final class StatsResultCallbackAlt implements StreamInfoListener2 {
	
	final Radio764 radio;
	final AudioItem item;
	
	StatsResultCallbackAlt(final Radio764 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo s) {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio764.resetTrackInfo(radio);
		
		// Treats null and the StreamInfo.empty() instance itself as no data.
		if(s != null && s != StreamInfo.empty()) {
			final String ln = System.getProperty("line.separator");
			// With a song title, title and song are separated by a blank line.
			if(s.getSongTitle().length() > 0)
				radio.trackTitle = item.getTitle() + ln + ln + s.getSongTitle();
			else
				radio.trackTitle = item.getTitle();
			// Any nonzero status shows as online; for example, bitrate 128 ends with "Bitrate:
			// 128".
			radio.trackShoutcast = (s.getStatus() != 0 ? "Status: online" : "Status: offline") + ln +
				"Current Listeners: " + s.getCurrentListeners() + " (" + s.getUniqueListeners() + " unique)" + ln +
				"Peak Listeners: " + s.getPeakListeners() + ln +
				"Max Listeners: " + s.getMaxListeners() + ln +
				"Bitrate: " + s.getBitrate();
		} else {
			radio.trackTitle = item.getTitle();
			radio.trackShoutcast = "";
		}
		radio.trackArtist = "";
		radio.trackAlbum = "";
		radio.trackYear = "";
		radio.trackDescription = item.getDescription();
		
		// update views and show dialog
		Radio764.refreshTrackInfoView(radio);
		radio.showingTrackInfo = true;
		Radio764.clearTrackInfoTask(radio);
		radio.showDialog(2);
	}
}
