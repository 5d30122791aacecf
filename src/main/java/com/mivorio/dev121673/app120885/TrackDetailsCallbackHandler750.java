/*
 * Fills the Radio750 track-info fields from fetched track details and shows the info dialog, after
 * removing dialog 3.
 */
package com.mivorio.dev121673.app120885;

final class TrackDetailsCallbackHandler750 implements TrackInfoListener2
{
	final Radio750 radio;
	final AudioItem item;
	
	TrackDetailsCallbackHandler750(Radio750 rad, AudioItem it)
	{
		radio = rad;
		item = it;
	}
	
	public void onTrackInfo(TrackInfo info)
	{
		radio.removeDialog(3);
		Radio750.clearTrackInfo(radio);
		radio.trackInfoTitle = item.getTitle();
		
		// A null result leaves artist, album and year empty, while title and description still
		// come from the item and the shoutcast text is cleared.
		if (info != null)
		{
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		}
		else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		
		radio.trackInfoShoutcast = "";			
		radio.trackInfoDescription = item.getDescription();
		Radio750.refreshInfoView(radio);
		radio.showingTrackInfo = true;
		Radio750.prepareInfoDialog(radio);
		radio.showDialog(2);
	}	
}
