/*
 * Handles a track-info lookup result. It removes dialog 3, finishes the task, fills the title,
 * description and tag fields, then locks orientation and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio737TrackInfoCallback implements TrackInfoListener2
{
	Radio737TrackInfoCallback(Radio737 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}
	
	@Override public final void onTrackInfo(TrackInfo trackInfo)
	{
		radio.removeDialog(3);
		
		radio.finishTrackInfoTask();
		
		radio.trackInfoTitle = item.getTitle();
		// A null result leaves artist, album and year blank, and the stream block is blank on both
		// paths.
		if(trackInfo != null)
		{
			radio.trackInfoArtist = trackInfo.getArtist();
			radio.trackInfoAlbum = trackInfo.getAlbum();
			radio.trackInfoYear = trackInfo.getYear();
		}
		else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.updateTrackInfo();
		
		radio.showingTrackInfo = true;
		
		radio.lockOrientation();
		radio.showDialog(2);
	}
	
	private final Radio737 radio;
	private final AudioItem item;
}
