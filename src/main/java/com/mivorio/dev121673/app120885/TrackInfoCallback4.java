/*
 * Fills the Radio780 track-info fields from a fetched TrackInfo and shows dialog 2, after removing
 * dialog 3 and ending the loading state. Title and description come from the item. Artist, album
 * and year come from the result, or are blank when it is null.
 */
package com.mivorio.dev121673.app120885;

final class TrackInfoCallback4 implements TrackInfoListener2
{
	TrackInfoCallback4(final Radio780 radio, final AudioItem item)
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		this.radio.removeDialog(3);
		this.radio.endTrackInfoLoading();
		this.radio.trackInfoTitle = this.item.getTitle();

		if (trackInfo != null)
		{
			this.radio.trackInfoArtist = trackInfo.getArtist();
			this.radio.trackInfoAlbum = trackInfo.getAlbum();
			this.radio.trackInfoYear = trackInfo.getYear();
		}
		else
		{
			this.radio.trackInfoArtist = "";
			this.radio.trackInfoAlbum = "";
			this.radio.trackInfoYear = "";
		}

		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.prepareTrackInfoDialog();
		this.radio.showingTrackInfo = true;
		this.radio.clearTrackInfoTask();
		this.radio.showDialog(2);
	}
	
	private final Radio780 radio;
	private final AudioItem item;
}
