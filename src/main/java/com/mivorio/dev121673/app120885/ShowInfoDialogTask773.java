/*
 * Shows dialog 2 for a Radio773 item with only its title and its description, stored in
 * trackInfoLocation. Unlike the callbacks, it resets the info state before filling the fields
 * rather than after.
 */
package com.mivorio.dev121673.app120885;

final class ShowInfoDialogTask773 implements Runnable {

	final Radio773 radio;
	final AudioItem item;

	ShowInfoDialogTask773(Radio773 radio, AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		radio.removeDialog(3);
		radio.clearTrackInfoTask();
		radio.resetTrackInfoState();
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoLocation = item.getDescription();
		radio.refreshTrackInfoView();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
