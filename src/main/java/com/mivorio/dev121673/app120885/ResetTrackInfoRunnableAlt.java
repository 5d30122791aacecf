/*
 * Shows the track info dialog with only the item's title and description, leaving the other fields
 * empty, once dialog 3 is gone and the task has been cleared.
 */
package com.mivorio.dev121673.app120885;

final class ResetTrackInfoRunnableAlt implements Runnable {
	
	final Radio764 radio;
	final AudioItem item;
	
	ResetTrackInfoRunnableAlt(final Radio764 radio, final AudioItem item) {
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run() {
		// remove the wait dialog
		radio.removeDialog(3);	

		// clear track info
		Radio764.resetTrackInfo(radio);
		Radio764.clearTrackInfoTask(radio);
		// Set after resetTrackInfo so that refreshTrackInfoView shows these values.
		radio.trackTitle = item.getTitle();
		radio.trackArtist = "";
		radio.trackAlbum = "";
		radio.trackYear = "";
		radio.trackShoutcast = "";
		radio.trackDescription = item.getDescription();
		
		// update views and show dialog
		Radio764.refreshTrackInfoView(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
