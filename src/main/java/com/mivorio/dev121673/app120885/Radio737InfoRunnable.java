/*
 * Shows track info built from the item alone. It removes dialog 3, finishes the track-info task,
 * locks orientation, sets title and description with the other fields blank, then shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio737InfoRunnable implements Runnable
{
	Radio737InfoRunnable(Radio737 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}
	
	@Override public final void run()
	{
		radio.removeDialog(3);
		
		radio.finishTrackInfoTask();
		radio.lockOrientation();
		
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.updateTrackInfo();
		
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
	
	private final Radio737 radio;
	private final AudioItem item;
}
