/*
 * Receives stream statistics for an item and shows them in the track info dialog. It removes
 * dialog 3, clears the stored info, and sets the title and a stats block from the info. Artist,
 * album and year are blanked, then the info is filled, marked as showing, the dialog reset and
 * dialog 2 shown.
 */
package com.mivorio.dev121673.app120885;

final class Radio738StatsCallback
implements StreamInfoListener2
{
	final Radio738 radio;
	final AudioItem item;

	Radio738StatsCallback(Radio738 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(StreamInfo info)
	{
		this.radio.removeDialog(3);
		Radio738.clearTrackInfo(this.radio);
		// A null info and the shared StreamInfo.empty() instance, compared by identity, both give
		// the bare title and no stats.
		if ((info != null) && (info != StreamInfo.empty()))
		{
			String str = System.getProperty("line.separator");
			// A non-empty song title follows a blank line: title, separator, separator, song
			// title.
			if (info.getSongTitle().length() > 0)
				this.radio.trackInfoTitle = (this.item.getTitle() + str + str + info.getSongTitle());
			else
				this.radio.trackInfoTitle = this.item.getTitle();
			// Five lines: online when getStatus() is nonzero, current and unique listeners, peak,
			// max and bitrate.
			this.radio.trackInfoShoutcast = new StringBuilder().append(info.getStatus() != 0 ? "Status: online" : "Status: offline").append(str).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(str).append("Peak Listeners: ").append(info.getPeakListeners()).append(str).append("Max Listeners: ").append(info.getMaxListeners()).append(str).append("Bitrate: ").append(info.getBitrate()).toString();
		}
		else
		{
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		}
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		Radio738.fillTrackInfo(this.radio);
		this.radio.showingTrackInfo = true;
		Radio738.resetTrackInfoDialog(this.radio);
		this.radio.showDialog(2);
	}
}
