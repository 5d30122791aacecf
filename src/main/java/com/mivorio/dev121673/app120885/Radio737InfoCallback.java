/*
 * Handles a stream-info result for one item. It removes dialog 3, finishes the track-info task,
 * fills the activity's track-info fields from the item and the stream info, then locks orientation
 * and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio737InfoCallback implements StreamInfoListener2
{
	Radio737InfoCallback(Radio737 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}
	
	@Override public final void onStreamInfo(StreamInfo streamInfo)
	{
		radio.removeDialog(3);
		
		radio.finishTrackInfoTask();
		
		// Null and the StreamInfo.empty() instance both fall back to the plain item title and an
		// empty stream block.
		if(streamInfo != null &&
		   streamInfo != StreamInfo.empty())
		{
			String nl = System.getProperty("line.separator");
			// A non-empty song title goes below the item title after a blank line: the title, two
			// line separators, then the song.
			if(streamInfo.getSongTitle().length() > 0){
				radio.trackInfoTitle = item.getTitle() + nl + nl + streamInfo.getSongTitle();
			}else{
				radio.trackInfoTitle = item.getTitle();
			}
			// Any nonzero status reads as online. The remaining lines give listener counts and
			// bitrate, one per line.
			radio.trackInfoShoutcast = ((streamInfo.getStatus() != 0) ? "Status: online" : "Status: offline") +
			                           nl + "Current Listeners: " + streamInfo.getCurrentListeners() + " (" + streamInfo.getUniqueListeners() + " unique)" +
			                           nl + "Peak Listeners: " + streamInfo.getPeakListeners() +
			                           nl + "Max Listeners: " + streamInfo.getMaxListeners() +
			                           nl + "Bitrate: " + streamInfo.getBitrate();
		}
		else
		{
			radio.trackInfoTitle = item.getTitle();
			radio.trackInfoShoutcast = "";
		}		
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoDescription = item.getDescription();
		radio.updateTrackInfo();
		
		radio.showingTrackInfo = true;
		
		radio.lockOrientation();
		radio.showDialog(2);
	}
	
	private final Radio737 radio;
	private final AudioItem item;
}
