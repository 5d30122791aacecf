/*
 * Fills the radio's track fields from stream server info and replaces dialog 3 with dialog 2. When
 * info is present, the title gains the current song and the stream field becomes a multi-line
 * status summary; otherwise only the item's title and description are shown.
 */
package com.mivorio.dev121673.app120885;

final class Radio734StreamInfoCallback implements StreamInfoListener2
{
	final Radio734 radio;
	final AudioItem item;

	Radio734StreamInfoCallback( final Radio734 radio, final AudioItem item )
	{
		this.radio = radio;
		this.item = item;
	}

	@Override
	public final void onStreamInfo( final StreamInfo info )
	{
		this.radio.removeDialog( 3 );
		this.radio.resetTrackInfo();

		if( ( info == null ) || ( info == StreamInfo.empty() ) )
		{
			this.radio.trackInfoTitle = this.item.getTitle();
			this.radio.trackInfoShoutcast = "";
		}
		else
		{
			final String nl = System.getProperty( "line.separator" );

			// getSongTitle() must not be null. A song title is appended after a blank line.
			if( info.getSongTitle().length() > 0 )
				this.radio.trackInfoTitle = ( this.item.getTitle() + nl + nl + info.getSongTitle() );
			else this.radio.trackInfoTitle = this.item.getTitle();

			// Example: status 1, 12 listeners of which 10 unique, peak 30, max 100 and bitrate 128
			// give the lines Status: online, Current Listeners: 12 (10 unique), Peak Listeners:
			// 30, Max Listeners: 100, Bitrate: 128. Any nonzero status reads as online.
			this.radio.trackInfoShoutcast = ( ( info.getStatus() != 0 ) ? "Status: online" : "Status: offline" ) + nl + "Current Listeners: " + info.getCurrentListeners() + " (" + info.getUniqueListeners() + " unique)" + nl + "Peak Listeners: " + info.getPeakListeners() + nl + "Max Listeners: " + info.getMaxListeners() + nl + "Bitrate: " + info.getBitrate();
		}

		this.radio.trackInfoArtist = "";
		this.radio.trackInfoAlbum = "";
		this.radio.trackInfoYear = "";
		this.radio.trackInfoDescription = this.item.getDescription();
		this.radio.refreshTrackInfo();
		this.radio.showingTrackInfo = true;
		this.radio.prepareTrackInfo();
		this.radio.showDialog( 2 );
	}
}
