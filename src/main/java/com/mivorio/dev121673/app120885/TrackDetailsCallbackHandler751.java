/*
 * Fills the Radio751 track fields from fetched track details and shows the info dialog, after
 * removing dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsCallbackHandler751 implements TrackInfoListener2
{
	final Radio751 radio;
	final AudioItem item;
	
	TrackDetailsCallbackHandler751(Radio751 rad, AudioItem it)
	{
		radio = rad;
		item = it;
	}
	
	public void onTrackInfo(TrackInfo info)
	{
		radio.removeDialog(3);
		Radio751.clearTrackInfo(radio);
		radio.trackTitle = item.getTitle();
		
		// A null result leaves artist, album and year empty, while title and description still
		// come from the item and the shoutcast text is cleared.
		if (info != null)
		{
			radio.trackArtist = info.getArtist();
			radio.trackAlbum = info.getAlbum();
			radio.trackYear = info.getYear();
		}
		else
		{
			radio.trackArtist = "";
			radio.trackAlbum = "";
			radio.trackYear = "";
		}
		
		radio.trackShoutcast = "";			
		radio.trackDescription = item.getDescription();
		Radio751.refreshInfoView(radio);
		radio.showingTrackInfo = true;
		Radio751.prepareInfoDialog(radio);
		radio.showDialog(2);
	}	
}
