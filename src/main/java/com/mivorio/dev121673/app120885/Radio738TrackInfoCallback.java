/*
 * Receives track metadata for an item and shows it in the track info dialog. The title and
 * description always come from the item, and artist, album and year come from the metadata. After
 * filling the info, it marks it as showing, resets the dialog and shows dialog 2.
 */
package com.mivorio.dev121673.app120885;

final class Radio738TrackInfoCallback implements TrackInfoListener2
{
	final Radio738 radio;
	final AudioItem item;

	Radio738TrackInfoCallback( final Radio738 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public void onTrackInfo( final TrackInfo trackInfo )
	{
		this.radio.removeDialog( 3 );
		Radio738.clearTrackInfo( this.radio );
		this.radio.trackInfoTitle = this.item.getTitle();
		// A null trackInfo leaves artist, album and year empty instead of failing.
		if ( trackInfo == null )
		{
			this.radio.trackInfoArtist = "";
			this.radio.trackInfoAlbum = "";
			this.radio.trackInfoYear = "";
		}
		else
		{
			this.radio.trackInfoArtist = trackInfo.getArtist();
			this.radio.trackInfoAlbum = trackInfo.getAlbum();
			this.radio.trackInfoYear = trackInfo.getYear();
		}
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		Radio738.fillTrackInfo( this.radio );
		this.radio.showingTrackInfo = true;
		Radio738.resetTrackInfoDialog( this.radio );
		this.radio.showDialog( 2 );
	}
}
