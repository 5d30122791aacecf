/*
 * Swaps dialog 3 for dialog 2 and fills the track fields from the item alone: title and
 * description, with artist, album, year and stream fields blank.
 */
package com.mivorio.dev121673.app120885;

final class Radio734ShowInfoRunnable implements Runnable
{
	final Radio734 radio;
	final AudioItem item;

	Radio734ShowInfoRunnable( final Radio734 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog( 3 );
		this.radio.resetTrackInfo();
		// Here prepareTrackInfo runs before the fields are set; the info callbacks call it after
		// refreshTrackInfo.
		this.radio.prepareTrackInfo();
		this.radio.trackInfoTitle = this.item.getTitle();
		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoShoutcast = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.showDialog( 2 );
	}
}
