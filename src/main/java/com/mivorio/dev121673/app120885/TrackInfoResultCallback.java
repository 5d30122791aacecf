/*
 * Fills the track-info fields from a lookup result and the item, then shows dialog 2. A null
 * result leaves artist, album and year blank.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoResultCallback implements TrackInfoListener2 {
	
	final Radio762 radio;
	final AudioItem item;

	TrackInfoResultCallback(final Radio762 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(final TrackInfo ti) {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio762.resetTrackInfo(radio);
		// The title and description always come from the item, whatever the lookup returned.
		radio.trackInfoTitle = item.getTitle();
		if (ti != null) {
			radio.trackInfoArtist = ti.getArtist();
			radio.trackInfoAlbum = ti.getAlbum();
			radio.trackInfoYear = ti.getYear();
		} else {
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();

		// update views and show dialog
		Radio762.refreshTrackInfoView(radio);
		// The flag is set and the task cleared before showDialog(2).
		radio.showingTrackInfo = true;
		Radio762.clearTrackInfoTask(radio);
		radio.showDialog(2);
	}
}
