/*
 * Swaps the metadata dialog for the track-info dialog, taking title and description from the item
 * and artist, album and year from the looked-up info; the stream field is always blank.
 */
package com.mivorio.dev121673.app120885;

final class Radio735TrackInfoCallback implements TrackInfoListener2
{
	final Radio735 radio;
	final AudioItem item;

	Radio735TrackInfoCallback( final Radio735 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onTrackInfo( final TrackInfo info )
	{
		this.radio.removeDialog( Radio735.DIALOG_METADATA );
		this.radio.resetTrackInfo();
		this.radio.trackTitle = this.item.getTitle();

		// With null info, the three tag fields become empty strings, so no earlier track's values
		// remain.
		if( info != null )
		{
			this.radio.trackArtist = info.getArtist();
			this.radio.trackAlbum = info.getAlbum();
			this.radio.trackYear = info.getYear();
		}
		else
		{
			this.radio.trackArtist = "";
			this.radio.trackAlbum = "";
			this.radio.trackYear = "";
		}

		this.radio.trackShoutcast = "";
		this.radio.trackDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.prepareTrackInfo();
		this.radio.showDialog( Radio735.DIALOG_TRACK_INFO );
	}
}
