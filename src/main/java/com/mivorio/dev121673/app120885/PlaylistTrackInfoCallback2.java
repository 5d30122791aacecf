/*
 * Receives stream status for an item and shows it in dialog 2 after removing dialog 3. With usable
 * info, the current song title follows the item title after a blank line, and a multi-line summary
 * of status, listener counts and bitrate is built. Otherwise only the item title is shown and the
 * summary is blank. Artist, album and year are blank on every path.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistTrackInfoCallback2 implements StreamInfoListener2
{
	PlaylistTrackInfoCallback2(Radio748 context, AudioItem item)
	{
		radio = context;
		this.item = item;
	}
	
	final Radio748 radio;
	final AudioItem item;

	public final void onStreamInfo(StreamInfo info)
	{
		radio.removeDialog(3);
		Radio748.resetTrackInfo(radio);
		// The comparison is by reference, so only null or the exact object returned by
		// StreamInfo.empty() counts as no info.
		if (info != null && info != StreamInfo.empty())
		{
			String newLine = System.getProperty("line.separator");
			// An empty song title leaves just the item title.
			if (info.getSongTitle().length() > 0)
			{
				// Example: item "Jazz FM" and song "Blue" give "Jazz FM", a blank line, then
				// "Blue".
				radio.trackInfoTitle = item.getTitle() + newLine + newLine + info.getSongTitle();
			}
			else
			{
				radio.trackInfoTitle = item.getTitle();
			}
			StringBuilder shoutcastBuilder = new StringBuilder();
			// Any non-zero status counts as online. The five summary lines read, e.g., "Current
			// Listeners: 12 (9 unique)" and "Bitrate: 128".
			shoutcastBuilder.append(info.getStatus() != 0 ? "Status: online" : "Status: offline");
			shoutcastBuilder.append(newLine);
			shoutcastBuilder.append("Current Listeners: ");
			shoutcastBuilder.append(info.getCurrentListeners());
			shoutcastBuilder.append(" (");
			shoutcastBuilder.append(info.getUniqueListeners());
			shoutcastBuilder.append(" unique)");
			shoutcastBuilder.append(newLine);					
			shoutcastBuilder.append("Peak Listeners: ");
			shoutcastBuilder.append(info.getPeakListeners());
			shoutcastBuilder.append(newLine);
			shoutcastBuilder.append("Max Listeners: ");
			shoutcastBuilder.append(info.getMaxListeners());
			shoutcastBuilder.append(newLine);
			shoutcastBuilder.append("Bitrate: ");
			shoutcastBuilder.append(info.getBitrate());
			// No trailing separator follows the bitrate line.
			radio.trackInfoShoutcast = shoutcastBuilder.toString();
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
		Radio748.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		Radio748.clearTrackInfoFields(radio);
		radio.showDialog(2);
	}
}
