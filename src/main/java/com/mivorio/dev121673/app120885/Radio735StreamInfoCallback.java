/*
 * Fills track fields from stream server info and swaps the metadata dialog for the track-info
 * dialog; null or empty info leaves only the item's title and description.
 */
package com.mivorio.dev121673.app120885;

final class Radio735StreamInfoCallback implements StreamInfoListener2
{
	final Radio735 radio;
	final AudioItem item;

	Radio735StreamInfoCallback( final Radio735 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo( final StreamInfo info )
	{
		this.radio.removeDialog( Radio735.DIALOG_METADATA );
		this.radio.resetTrackInfo();

		if( ( info == null ) || ( info == StreamInfo.empty() ) )
		{
			this.radio.trackTitle = this.item.getTitle();
			this.radio.trackShoutcast = "";
		}
		else
		{
			final String nl = System.getProperty( "line.separator" );

			// getSongTitle() must return non-null; a song title is placed after a blank line below
			// the item title.
			if( info.getSongTitle().length() > 0 )
				this.radio.trackTitle = ( this.item.getTitle() + nl + nl + info.getSongTitle() );
			else this.radio.trackTitle = this.item.getTitle();

			// Example: status 0 and bitrate 64 give Status: offline as the first line and Bitrate:
			// 64 as the last, with the listener counts on the lines between.
			this.radio.trackShoutcast = ( ( info.getStatus() != 0 ) ? "Status: online" : "Status: offline" ) + nl + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + nl + "Peak Listeners: " + info.getPeakListeners() + nl + "Max Listeners: " + info.getMaxListeners() + nl + "Bitrate: " + info.getBitrate();
		}

		this.radio.trackArtist = "";
		this.radio.trackAlbum = "";
		this.radio.trackYear = "";
		this.radio.trackDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.prepareTrackInfo();
		this.radio.showDialog( Radio735.DIALOG_TRACK_INFO );
	}
}
