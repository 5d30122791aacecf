/*
 * Fills the track fields from the item's title and description alone, blanking the rest, then
 * shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoRunnable751 implements Runnable
{
	final Radio751 radio;
	final AudioItem item;
	
	TrackInfoRunnable751(Radio751 rad, AudioItem it)
	{
		radio = rad;
		item = it;
	}
	
	public void run()
	{
		// Show the info dialog with only the item's title and image.
		radio.removeDialog(3);
		Radio751.clearTrackInfo(radio);
		// prepareInfoDialog runs before the fields are set here, while the callback handlers set
		// the fields first.
		Radio751.prepareInfoDialog(radio);
		radio.trackTitle = item.getTitle();
		radio.trackArtist = "";
		radio.trackAlbum = "";
		radio.trackYear = "";
		radio.trackShoutcast = "";
		radio.trackDescription = item.getDescription();
		Radio751.refreshInfoView(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}	
}
