/*
 * Receives track metadata for an item and shows it in the track info dialog. The title and
 * description come from the item, and artist, album and year come from the metadata. After filling
 * the info, it marks it as showing, resets the dialog and shows it.
 */
package com.mivorio.dev121673.app120885;

final class Radio739TrackInfoCallback
implements TrackInfoListener2
{
	final Radio739 radio;
	final AudioItem item;

	Radio739TrackInfoCallback( final Radio739 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( final TrackInfo trackInfo )
	{
		this.radio.removeDialog( Radio739.DIALOG_GETTING_TRACK_INFO );
		Radio739.clearTrackInfo( this.radio );
		this.radio.trackTitle = this.item.getTitle();
		// A null trackInfo leaves artist, album and year empty instead of failing.
		if ( trackInfo != null )
		{
			this.radio.trackArtist = trackInfo.getArtist();
			this.radio.trackAlbum = trackInfo.getAlbum();
			this.radio.trackYear = trackInfo.getYear();
		}
		else
		{
			this.radio.trackArtist = "";
			this.radio.trackAlbum = "";
			this.radio.trackYear = "";
		}
		this.radio.trackShoutcast = "";
		this.radio.trackDescription = this.item.getDescription();
		Radio739.fillTrackInfo( this.radio );
		this.radio.showingTrackInfo = true;
		Radio739.resetTrackInfoDialog( this.radio );
		this.radio.showDialog( Radio739.DIALOG_TRACK_INFO );
	}
}
