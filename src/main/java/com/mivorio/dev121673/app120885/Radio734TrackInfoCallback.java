/*
 * Replaces dialog 3 with dialog 2 and fills the track fields from looked-up tag info. Title and
 * description come from the item, artist, album and year come from info, and the stream field
 * stays blank.
 */
package com.mivorio.dev121673.app120885;

final class Radio734TrackInfoCallback implements TrackInfoListener2
{
	final Radio734 radio;
	final AudioItem item;

	Radio734TrackInfoCallback( final Radio734 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( final TrackInfo info )
	{
		this.radio.removeDialog( 3 );
		this.radio.resetTrackInfo();
		this.radio.trackInfoTitle = this.item.getTitle();

		// A null info leaves artist, album and year as empty strings instead of failing.
		if( info != null )
		{
			this.radio.trackInfoArtist = info.getArtist();
			this.radio.trackInfoAlbum = info.getAlbum();
			this.radio.trackInfoYear = info.getYear();
		}
		else
		{
			this.radio.trackInfoArtist = "";
			this.radio.trackInfoAlbum = "";
			this.radio.trackInfoYear = "";
		}

		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.prepareTrackInfo();
		this.radio.showDialog( 2 );
	}
}
