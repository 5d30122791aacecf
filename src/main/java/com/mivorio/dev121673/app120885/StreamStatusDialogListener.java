/*
 * Removes the progress dialog and task, then builds the title and a stream status text from the
 * fetched info. It blanks artist, album and year, starts the downloader, ends the request and
 * shows the dialog.
 */
package com.mivorio.dev121673.app120885;

// Shows the track info dialog with the stream status once it has been fetched.
final class StreamStatusDialogListener
	implements StreamInfoListener2
{
	final Radio743 radio;
	final AudioItem item;
	
	StreamStatusDialogListener(Radio743 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	public final void onStreamInfo(StreamInfo streamInfo)
	{
		radio.removeDialog(Radio743.PROGRESS_DIALOG);
		radio.clearTrackInfoTask();
		// A null result, or the shared empty instance compared by reference, falls back to the
		// plain title with no status text.
		if (streamInfo != null && streamInfo != StreamInfo.empty())
		{
			String newLine = System.getProperty("line.separator");
			// For example, an item title Jazz and a song title Blue give Jazz, a blank line, then
			// Blue.
			if (streamInfo.getSongTitle().length() > 0)
			{
				radio.trackInfoTitle = item.getTitle() + newLine + newLine +
					streamInfo.getSongTitle();
			}
			else
			{
				radio.trackInfoTitle = item.getTitle();
			}
			// Any nonzero status counts as online; 12 current and 9 unique listeners read as
			// Current Listeners: 12 (9 unique).
			radio.trackInfoShoutcast =
				(streamInfo.getStatus() != 0 ? "Status: online" : "Status: offline") + newLine +
				"Current Listeners: " + streamInfo.getCurrentListeners() + " (" +
					streamInfo.getUniqueListeners() + " unique)" + newLine +
				"Peak Listeners: " + streamInfo.getPeakListeners() + newLine +
				"Max Listeners: " + streamInfo.getMaxListeners() + newLine +
				"Bitrate: " + streamInfo.getBitrate();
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
		radio.startTrackInfoDownloader();
		radio.showingTrackInfo = true;
		radio.endTrackInfoRequest();
		radio.showDialog(Radio743.TRACK_INFO_DIALOG);
	}
}
