/*
 * Receives stream statistics for an item and shows them in the track info dialog. It removes the
 * getting-track-info dialog, clears the info, and sets the title and a stats block from the
 * statistics. Artist, album and year are blanked and the description is taken from the item. It
 * then fills the info, marks it as showing, resets the dialog and shows it.
 */
package com.mivorio.dev121673.app120885;

final class Radio739StatsCallback
implements StreamInfoListener2
{
	final Radio739 radio;
	final AudioItem item;

	Radio739StatsCallback(final Radio739 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo(final StreamInfo info)
	{
		this.radio.removeDialog(Radio739.DIALOG_GETTING_TRACK_INFO);
		Radio739.clearTrackInfo(this.radio);
		String str;
		StringBuilder builder;
		// Both a null info and the shared StreamInfo.empty() instance, compared by identity, give
		// the bare title with no stats.
		if ((info != null) && (info != StreamInfo.empty()))
		{
			str = System.getProperty("line.separator");
			// A non-empty song title follows the item title after a blank line, e.g. Station,
			// separator, separator, Song.
			if (info.getSongTitle().length() > 0)
				this.radio.trackTitle = (this.item.getTitle() + str + str + info.getSongTitle());
			else
				this.radio.trackTitle = this.item.getTitle();
			builder = new StringBuilder();
			// The two branches build the same five lines and differ only in the status word;
			// online is chosen for any nonzero status.
			if ( info.getStatus() != 0 )
			{
				String online = "Status: online";
				// Lines: status, current listeners with unique count in parentheses, peak
				// listeners, max listeners and bitrate.
				this.radio.trackShoutcast = builder.append( online ).append(str).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(str).append("Peak Listeners: ").append(info.getPeakListeners()).append(str).append("Max Listeners: ").append(info.getMaxListeners()).append(str).append("Bitrate: ").append(info.getBitrate()).toString();
			} else {

			String offline = "Status: offline";
			this.radio.trackShoutcast = builder.append( offline ).append(str).append("Current Listeners: ").append(info.getCurrentListeners()).append(" (").append(info.getUniqueListeners()).append(" unique)").append(str).append("Peak Listeners: ").append(info.getPeakListeners()).append(str).append("Max Listeners: ").append(info.getMaxListeners()).append(str).append("Bitrate: ").append(info.getBitrate()).toString();
			}
		}
		else
		{
			this.radio.trackTitle = this.item.getTitle();
			this.radio.trackShoutcast = "";
		}
		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackDescription = this.item.getDescription();
		Radio739.fillTrackInfo(this.radio);
		this.radio.showingTrackInfo = true;
		Radio739.resetTrackInfoDialog(this.radio);
		this.radio.showDialog(Radio739.DIALOG_TRACK_INFO);
	}
}
