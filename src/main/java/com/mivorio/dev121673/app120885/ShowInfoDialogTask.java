package com.mivorio.dev121673.app120885;

/**
 * Shows the info dialog with only the item's title and description. Unlike the callbacks, it resets
 * state before it fills the fields.
 */
final class ShowInfoDialogTask implements Runnable {

	final Radio772 radio;
	final AudioItem item;

	ShowInfoDialogTask(Radio772 radio, AudioItem item) {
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
		radio.trackInfoDescription = item.getDescription();
		radio.refreshTrackInfoView();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
