/*
 * Removes the metadata dialog and shows the track-info dialog filled from the item alone: title
 * and description, with artist, album, year and stream fields blank.
 */
package com.mivorio.dev121673.app120885;

final class Radio735ShowInfoRunnable implements Runnable
{
	final Radio735 radio;
	final AudioItem item;

	Radio735ShowInfoRunnable( final Radio735 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.radio.removeDialog( Radio735.DIALOG_METADATA );
		this.radio.resetTrackInfo();
		// prepareTrackInfo comes before the fields are set here, unlike the info callbacks, which
		// call it last.
		this.radio.prepareTrackInfo();
		this.radio.trackTitle = this.item.getTitle();
		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackShoutcast = "";
		this.radio.trackDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.showDialog( Radio735.DIALOG_TRACK_INFO );
	}
}
