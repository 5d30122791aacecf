/*
 * Receives track metadata for an item and shows it in dialog 2 after removing dialog 3. Title and
 * description always come from the item. Artist, album and year come from the metadata, or are
 * blank when the metadata is null.
 */
package com.mivorio.dev121673.app120885;

final class RadioTrackDetailsCallback implements TrackInfoListener2
{
	RadioTrackDetailsCallback(Radio747 context, AudioItem item)
	{
		radio = context;
		this.item = item;
	}
	
	final Radio747 radio;
	final AudioItem item;

	public final void onTrackInfo(TrackInfo info)
	{
		radio.removeDialog(3);
		radio.resetTrackInfo();
		radio.trackInfoTitle = item.getTitle();
		// Use song metadata
		if (info != null)
		{
			radio.trackInfoArtist = info.getArtist();
			radio.trackInfoAlbum = info.getAlbum();
			radio.trackInfoYear = info.getYear();
		}
		else
		{
			radio.trackInfoArtist = "";
			radio.trackInfoAlbum = "";
			radio.trackInfoYear = "";						
		}
		radio.trackInfoShoutcast = "";
		radio.trackInfoDescription = item.getDescription();						
		radio.updateTrackInfoViews();
		radio.showingTrackInfo = true;
		// Fields are cleared after the views are updated, just before the dialog is shown.
		radio.clearTrackInfoFields();
		radio.showDialog(2);
	}
}
