package com.mivorio.dev121673.app120885;

/**
 * Shows a live stream's info in Radio781's track info dialog: the song title under the item
 * title and the server status lines. Stream info has no artist, album or year.
 */
final class Radio781StreamInfoCallback implements StreamInfoListener2
{
	Radio781StreamInfoCallback(final Radio781 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info)
	{
		this.radio.removeDialog(3);
		this.radio.endTrackInfoLoading();
		String crlf = System.getProperty("line.separator");
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoShoutcast = "";
		// empty() is compared by reference: only that instance means no info.
		if (info != null && info != StreamInfo.empty())
		{
			if (info.getSongTitle().length() > 0)
				this.radio.trackInfoTitle = this.item.getTitle() + crlf + crlf + info.getSongTitle();
			this.radio.trackInfoShoutcast = (info.getStatus() != 0 ? "Status: online" : "Status: offline") + crlf
					+ "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + crlf
					+ "Peak Listeners: " + info.getPeakListeners() + crlf
					+ "Max Listeners: " + info.getMaxListeners() + crlf
					+ "Bitrate: " + info.getBitrate();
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

	private final Radio781 radio;
	private final AudioItem item;
}
