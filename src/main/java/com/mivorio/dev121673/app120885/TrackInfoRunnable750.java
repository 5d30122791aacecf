/*
 * Fills the track-info fields from the item's title and description alone, blanking the rest, then
 * shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoRunnable750 implements Runnable
{
	final Radio750 radio;
	final AudioItem item;
	
	TrackInfoRunnable750(Radio750 rad, AudioItem it)
	{
		radio = rad;
		item = it;
	}
	
	public void run()
	{
		// Show the info dialog with only the item's title and image.
		radio.removeDialog(3);
		Radio750.clearTrackInfo(radio);
		// prepareInfoDialog runs before the fields are set here, while the callback handlers set
		// the fields first.
		Radio750.prepareInfoDialog(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		Radio750.refreshInfoView(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}	
}
