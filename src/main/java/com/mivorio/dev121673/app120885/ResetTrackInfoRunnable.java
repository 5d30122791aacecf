/*
 * Shows track info with only the item's title and description and every other field blank, after
 * removing dialog 3 and clearing the pending task.
 */
package com.mivorio.dev121673.app120885;

final class ResetTrackInfoRunnable implements Runnable {
	
	final Radio762 radio;
	final AudioItem item;
	
	ResetTrackInfoRunnable(final Radio762 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio762.resetTrackInfo(radio);
		Radio762.clearTrackInfoTask(radio);
		// Fields are set after resetTrackInfo so the refresh below shows these values.
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		
		// update views and show dialog
		Radio762.refreshTrackInfoView(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
