/*
 * Receives stream statistics for an item, removes dialog 3, fills the Radio750 track-info fields
 * from them and shows the info dialog as dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class StatsCallbackHandler750 implements StreamInfoListener2
{
	final Radio750 radio;
	final AudioItem item;
	
	StatsCallbackHandler750(Radio750 rad, AudioItem it)
	{
		radio = rad;
		item = it;
	}
	
	public void onStreamInfo(StreamInfo info)
	{
		radio.removeDialog(3);
		Radio750.clearTrackInfo(radio);
		
		// A null result or StreamInfo.empty() falls back to the item title alone, with no stats
		// text.
		if (info != null &&
			info != StreamInfo.empty())
		{
			String lineSep = System.getProperty("line.separator");
			
			// A non-empty song title goes after a blank line under the item title.
			if (info.getSongTitle().length() > 0)
				radio.trackInfoTitle = item.getTitle() + lineSep + 
					lineSep + info.getSongTitle();
			else
				radio.trackInfoTitle = item.getTitle();
			
			// Status reads online for any nonzero status value, and the stats lines are joined
			// with the platform line separator.
			radio.trackInfoShoutcast =
				((info.getStatus() != 0) ? 
					"Status: online" : "Status: offline") + 
					lineSep +
				"Current Listeners: " + 
					info.getCurrentListeners() + " (" + 
					info.getUniqueListeners() + " unique)" + lineSep +
				"Peak Listeners: " + 
					info.getPeakListeners() + lineSep +
				"Max Listeners: " + 
					info.getMaxListeners() + lineSep +
				"Bitrate: " + 
					info.getBitrate();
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
		Radio750.refreshInfoView(radio);
		radio.showingTrackInfo = true;
		Radio750.prepareInfoDialog(radio);
		radio.showDialog(2);
	}
}
