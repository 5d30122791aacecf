/*
 * Radio773 version of the track info callback. It removes dialog 3, copies artist, album and year
 * (empty strings on null info), puts the item description in trackInfoLocation, clears the status
 * text and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class InfoResultCallback773 implements TrackInfoListener2 {

	final Radio773 radio;
	final AudioItem item;

	InfoResultCallback773(Radio773 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo info) {
		radio.removeDialog(3);
		radio.clearTrackInfoTask();

		radio.trackInfoTitle = item.getTitle();
		if (info != null) {
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoLocation = item.getDescription();
		radio.refreshTrackInfoView();
		radio.showingTrackInfo = true;
		radio.resetTrackInfoState();
		radio.showDialog(2);
	}
}
