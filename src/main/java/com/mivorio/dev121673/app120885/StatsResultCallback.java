/*
 * Receives stream statistics for an item, fills the track-info fields and shows dialog 2. A
 * missing result gives only the title, with blank stats.
 */
package com.mivorio.dev121673.app120885;

final class StatsResultCallback implements StreamInfoListener2 {
	
	final Radio762 radio;
	final AudioItem item;
	
	StatsResultCallback(final Radio762 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo s) {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio762.resetTrackInfo(radio);
		
		// Null, or the identical StreamInfo.empty() instance, counts as no data.
		if(s != null && s != StreamInfo.empty()) {
			// The platform line separator joins the title and the stats lines.
			final String ln = System.getProperty("line.separator");
			if(s.getSongTitle().length() > 0)
				radio.trackInfoTitle = item.getTitle() + ln + ln + s.getSongTitle();
			else
				radio.trackInfoTitle = item.getTitle();
			// Any nonzero status reads as online; for example, 12 current listeners with 9 unique
			// gives "Current Listeners: 12 (9 unique)".
			radio.trackInfoShoutcast = (s.getStatus() != 0 ? "Status: online" : "Status: offline") + ln +
				"Current Listeners: " + s.getCurrentListeners() + " (" + s.getUniqueListeners() + " unique)" + ln +
				"Peak Listeners: " + s.getPeakListeners() + ln +
				"Max Listeners: " + s.getMaxListeners() + ln +
				"Bitrate: " + s.getBitrate();
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
		
		// update views and show dialog
		Radio762.refreshTrackInfoView(radio);
		// The flag is set and the task cleared before the dialog is shown.
		radio.showingTrackInfo = true;
		Radio762.clearTrackInfoTask(radio);
		radio.showDialog(2);
	}
}
