/*
 * Shows dialog 2 for an item without fetched metadata. After removing dialog 3 and resetting
 * state, it sets only the title and description. It blanks artist, album, year and the stream
 * summary, updates the views and sets showingTrackInfo before showing the dialog.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistShowTrackInfoRunnable implements java.lang.Runnable
{
	PlaylistShowTrackInfoRunnable(Radio748 context, AudioItem item)
	{
		radio = context;
		this.item = item;
	}
	
	final Radio748 radio;
	final AudioItem item;
	
	public final void run()
	{
		radio.removeDialog(3);
		Radio748.resetTrackInfo(radio);
		Radio748.clearTrackInfoFields(radio);
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		Radio748.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
