/*
 * Radio773 counterpart that turns loaded stream info into track info fields and shows dialog 2,
 * after it removes dialog 3 and clears the pending task. The item's description goes into
 * trackInfoLocation.
 */
package com.mivorio.dev121673.app120885;

final class InfoLoadedCallback773 implements StreamInfoListener2 {

	final Radio773 radio;
	final AudioItem item;

	InfoLoadedCallback773(Radio773 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo info) {

		radio.removeDialog(3);
		radio.clearTrackInfoTask();

		// Null info and the shared StreamInfo.empty() instance, compared by identity, both leave
		// only the item title and an empty status block.
		if (info != null && info != StreamInfo.empty()) {
			final String newline = System.getProperty("line.separator");
			// A non-empty song title goes below the item title after a blank line.
			if (info.getSongTitle().length() > 0) {
				radio.trackInfoTitle = item.getTitle() + newline + newline
						+ info.getSongTitle();
			} else {
				radio.trackInfoTitle = item.getTitle();
			}
			final StringBuilder shout = new StringBuilder();
			// Any non-zero status reads as online; the following lines list current and unique,
			// peak and max listeners, then bitrate.
			if (info.getStatus() != 0) {
				shout.append("Status: online");
			} else {
				shout.append("Status: offline");
			}
			shout.append(newline);
			shout.append("Current Listeners: ").append(info.getCurrentListeners())
					.append(" (").append(info.getUniqueListeners()).append(" unique)");
			shout.append(newline);
			shout.append("Peak Listeners: ").append(info.getPeakListeners());
			shout.append(newline);
			shout.append("Max Listeners: ").append(info.getMaxListeners());
			shout.append(newline);
			shout.append("Bitrate: ").append(info.getBitrate());
			radio.trackInfoShoutcast = shout.toString();
		} else {
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}
		// Artist, album and year are cleared on both paths, since this callback sets none of them.
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoLocation = item.getDescription();
		radio.refreshTrackInfoView();
		radio.showingTrackInfo = true;
		radio.resetTrackInfoState();
		radio.showDialog(2);
	}
}
