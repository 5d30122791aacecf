/*
 * Takes a track lookup result, fills the track fields from it and from the item, and shows dialog
 * 2. With a null result, artist, album and year are blank.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoResultCallbackAlt implements TrackInfoListener2 {
	
	final Radio764 radio;
	final AudioItem item;

	TrackInfoResultCallbackAlt(final Radio764 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo ti) {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio764.resetTrackInfo(radio);
		// Title and description come from the item in every case.
		radio.trackTitle = item.getTitle();
		if (ti != null) {
			radio.trackArtist = ti.getArtist();
			radio.trackAlbum = ti.getAlbum();
			radio.trackYear = ti.getYear();
		} else {
			radio.trackArtist = "";
			radio.trackAlbum = "";
			radio.trackYear = "";
		}
		radio.trackShoutcast = "";
		radio.trackDescription = item.getDescription();

		// update views and show dialog
		Radio764.refreshTrackInfoView(radio);
		// Marked as showing and the task cleared before the dialog opens.
		radio.showingTrackInfo = true;
		Radio764.clearTrackInfoTask(radio);
		radio.showDialog(2);
	}
}
