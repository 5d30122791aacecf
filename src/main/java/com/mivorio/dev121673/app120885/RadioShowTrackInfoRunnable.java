/*
 * Shows dialog 2 for an item with no fetched metadata. After removing dialog 3 and resetting
 * state, only title and description are filled. Artist, album, year and the stream summary are
 * blanked, the views are updated, and showingTrackInfo is set before the dialog appears.
 */
package com.mivorio.dev121673.app120885;

final class RadioShowTrackInfoRunnable implements java.lang.Runnable
{
	RadioShowTrackInfoRunnable(Radio747 context, AudioItem item)
	{
		radio = context;
		this.item = item;
	}
	
	final Radio747 radio;
	final AudioItem item;
	
	public final void run()
	{
		radio.removeDialog(3);
		radio.resetTrackInfo();
		radio.clearTrackInfoFields();
		radio.trackInfoTitle = item.getTitle();
		radio.trackInfoArtist = "";
		radio.trackInfoAlbum = "";
		radio.trackInfoYear = "";
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();
		radio.updateTrackInfoViews();
		radio.showingTrackInfo = true;
		radio.showDialog(2);
	}
}
