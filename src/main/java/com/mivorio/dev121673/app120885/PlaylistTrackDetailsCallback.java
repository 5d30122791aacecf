/*
 * Receives track metadata for an item and shows it in dialog 2 after removing dialog 3. Title and
 * description come from the item, and artist, album and year come from the metadata. Those three
 * are blank when the metadata is null. The stream summary is always blank.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistTrackDetailsCallback implements TrackInfoListener2
{
	PlaylistTrackDetailsCallback(Radio748 context, AudioItem item)
	{
		radio = context;
		this.item = item;
	}
	
	final Radio748 radio;
	final AudioItem item;

	public final void onTrackInfo(TrackInfo info)
	{
		radio.removeDialog(3);
		Radio748.resetTrackInfo(radio);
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
		Radio748.updateTrackInfoViews(radio);
		radio.showingTrackInfo = true;
		// Here clearTrackInfoFields runs after updateTrackInfoViews and just before the dialog is
		// shown.
		Radio748.clearTrackInfoFields(radio);
		radio.showDialog(2);
	}
}
