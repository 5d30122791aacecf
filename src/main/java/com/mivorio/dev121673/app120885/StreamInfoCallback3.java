/*
 * Turns fetched stream statistics for an item into the Radio780 track-info fields, then shows
 * dialog 2. Dialog 3 is removed and loading ends first. With no stats, only the item title is
 * used. Otherwise the song title is appended and a multi-line status block is built.
 */
package com.mivorio.dev121673.app120885;

final class StreamInfoCallback3 implements StreamInfoListener2
{
	StreamInfoCallback3(final Radio780 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo streamInfo)
	{
		this.radio.removeDialog(3);
		this.radio.endTrackInfoLoading();
		
		String crlf = System.getProperty("line.separator");
		
		// Null and the StreamInfo.empty() instance, compared by identity, both count as no data.
		if (streamInfo == null || streamInfo == StreamInfo.empty())
		{
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		}
		else
		{
			// Example: item title "Station" and song "Song" become Station, two line separators,
			// then Song; an empty song leaves just Station.
			if (streamInfo.getSongTitle().length() > 0)
				this.radio.trackInfoTitle = this.item.getTitle() + crlf + crlf + streamInfo.getSongTitle();
			else
				this.radio.trackInfoTitle = this.item.getTitle();
			
			StringBuilder builder = new StringBuilder();
			// Any non-zero status reads as online; lines are joined with the platform line
			// separator.
			builder
				.append(streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline").append(crlf)
				.append("Current Listeners: ").append(streamInfo.getCurrentListeners()).append(" (")
					.append(streamInfo.getUniqueListeners()).append(" unique)").append(crlf)
				.append("Peak Listeners: ").append(streamInfo.getPeakListeners()).append(crlf)
				.append("Max Listeners: ").append(streamInfo.getMaxListeners()).append(crlf)
				.append("Bitrate: ").append(streamInfo.getBitrate());
			
			this.radio.trackInfoShoutcast = builder.toString();
		}
		
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.prepareTrackInfoDialog();
		this.radio.showingTrackInfo = true;
		this.radio.clearTrackInfoTask();
		this.radio.showDialog(2);
	}
	
	private final Radio780 radio;
	private final AudioItem item;
}
