/*
 * Removes the progress dialog, clears the task and ends the request before filling the track info
 * fields from the item alone. Artist, album, year and stream text stay empty. It then starts the
 * info downloader, sets the flag and opens the track info dialog.
 */
package com.mivorio.dev121673.app120885;

// Shows the track info dialog with only the item's own details.
final class ShowInfoDialogRunnable2
	implements Runnable
{
	final Radio743 radio;
	final AudioItem item;
	
	ShowInfoDialogRunnable2(Radio743 radio, AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	public final void run()
	{
		radio.removeDialog(Radio743.PROGRESS_DIALOG);
		radio.clearTrackInfoTask();
		radio.endTrackInfoRequest();
		
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.startTrackInfoDownloader();
		// The dismiss listeners clear this flag again when the dialog closes.
		radio.showingTrackInfo = true;
		radio.showDialog(Radio743.TRACK_INFO_DIALOG);
	}
}
