/*
 * Removes the progress dialog and task, then takes the item's title and description and the
 * fetched artist, album and year, and clears the stream text. It then starts the downloader, sets
 * the flag, ends the request and shows the track info dialog.
 */
package com.mivorio.dev121673.app120885;

// Shows the track info dialog once the track info has been fetched.
final class TrackInfoDialogListener
	implements TrackInfoListener2
{
	final Radio743 radio;
	final AudioItem item;
	
	TrackInfoDialogListener(Radio743 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	public final void onTrackInfo(TrackInfo trackInfo)
	{
		radio.removeDialog(Radio743.PROGRESS_DIALOG);
		radio.clearTrackInfoTask();
		radio.trackInfoTitle = item.getTitle();
		// A null result leaves artist, album and year empty instead of failing.
		if (trackInfo != null)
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
		radio.startTrackInfoDownloader();
		radio.showingTrackInfo = true;
		radio.endTrackInfoRequest();
		radio.showDialog(Radio743.TRACK_INFO_DIALOG);
	}
}
